package io.swagger.client.model;

/** Flag asking the login to return an autologin token. */
public class GenerateAutologinToken {
}
