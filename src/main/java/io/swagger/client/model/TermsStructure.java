package io.swagger.client.model;

/** Terms that wait for approval. */
public class TermsStructure {
}
