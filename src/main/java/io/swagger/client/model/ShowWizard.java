package io.swagger.client.model;

/** Flag telling the app to show the setup wizard. */
public class ShowWizard {
}
