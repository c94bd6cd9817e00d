/*
 * Envelope around a form: client and server ids, a status string, and server_data as an untyped
 * Object.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class ResponseForm implements Serializable {

    public String client_id;
    public String server_id;
    public String status;
    public Form form;
    public Object server_data;
}
