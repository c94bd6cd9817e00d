/*
 * Holds a form message with its type, its main text and a list of item strings.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class Messages implements Serializable{

    public MessageTypeEnum type;
    public String message;
    public List<String> items;
}
