/*
 * Turns a Volley error from an API call into the HTTP status, display type and message texts
 * carried in its JSON error body. The constructor parses error.getMessage() into the generated
 * Error model with JsonUtil and copies those values into fields, which the getters then expose. If
 * the body is not valid JSON, the constructor logs the failure and returns with every field left
 * unset.
 */
package cz.talsazo.myjablotron.common;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;

import io.swagger.client.JsonUtil;
import io.swagger.client.model.ErrorErrors;
import io.swagger.client.model.ErrorMeta;

import java.util.ArrayList;

/*
* Error message for api call responses
*/
public class ApiErrorMessageHelper {

    private final String TAG = "ApiErrorMessageHelper";

    private Integer httpStatus;
    private ErrorMeta.DisplayTypeEnum displayType;
    private String[] messages;

    public ApiErrorMessageHelper(VolleyError error) {
        io.swagger.client.model.Error errorModel;
        try {
            errorModel = (io.swagger.client.model.Error) JsonUtil.deserializeToObject(error.getMessage(),
                    io.swagger.client.model.Error.class);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "ApiErrorMessageHelper: ", ex);
            return;
        }

        if (errorModel != null) {
            httpStatus = errorModel.getHttpCode();
            displayType = errorModel.getMeta().getDisplayType();
            ArrayList<String> messagesList = null;

            // Entries with a null message are skipped, and the list is created only when the first
            // text turns up, so messages stays null rather than empty when no entry has text.
            for (ErrorErrors e : errorModel.getErrors()) {
                String message = e.getMessage();
                if (message == null) {
                    continue;
                }
                if (messagesList == null) {
                    messagesList = new ArrayList<>();
                }
                messagesList.add(message);
            }

            if (messagesList != null) {
                messages = new String[messagesList.size()];
                for (int i = 0; i < messagesList.size(); i++) {
                    messages[i] = messagesList.get(i);
                }
            }
        }

        if (messages != null) {
            for (String item : messages) {
                Log.e("API ERROR", item);
            }
        }
    }


    public ErrorMeta.DisplayTypeEnum getDisplayType() {
        return displayType;
    }

    public void setDisplayType(ErrorMeta.DisplayTypeEnum displayType) {
        this.displayType = displayType;
    }

    /**
     * A missing status, whether from a parse failure or from a body without an HTTP code, reads as
     * 0.
     */
    public int getHttpStatus() {
        return httpStatus == null ? 0 : httpStatus;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }
}
