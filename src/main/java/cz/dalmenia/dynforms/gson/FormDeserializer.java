/*
 * A Gson deserializer turns one JSON form item into an Item. It reads id, type and the optional
 * visible and enabled flags itself, and delegates the properties object to the context with a
 * properties class chosen by the type. Malformed structure yields null rather than an exception: a
 * non-object element, a missing or non-primitive id or type, a properties value that is not an
 * object, or a type the switch does not list. The flags are the exception, since a present flag
 * that cannot be read as a boolean still throws.
 */
package cz.dalmenia.dynforms.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.ItemTypeEnum;
import cz.dalmenia.dynforms.model.PropertiesButton;
import cz.dalmenia.dynforms.model.PropertiesConfirmationList;
import cz.dalmenia.dynforms.model.PropertiesGroup;
import cz.dalmenia.dynforms.model.PropertiesHeadline;
import cz.dalmenia.dynforms.model.PropertiesInputAutocomplete;
import cz.dalmenia.dynforms.model.PropertiesInputCheckbox;
import cz.dalmenia.dynforms.model.PropertiesInputDualSlider;
import cz.dalmenia.dynforms.model.PropertiesInputRadio;
import cz.dalmenia.dynforms.model.PropertiesInputSelect;
import cz.dalmenia.dynforms.model.PropertiesInputSlider;
import cz.dalmenia.dynforms.model.PropertiesInputText;
import cz.dalmenia.dynforms.model.PropertiesLabel;
import cz.dalmenia.dynforms.model.PropertiesLink;
import cz.dalmenia.dynforms.model.PropertiesList;

import java.lang.reflect.Type;

public class FormDeserializer implements JsonDeserializer<Item> {
    @Override
    public Item deserialize(JsonElement jsonElement, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {

        Item item;
        JsonElement jsonProperties;

        // A null or non-object element produces no Item rather than an error.
        if (jsonElement == null) return null;
        if (!jsonElement.isJsonObject()) return null;

        JsonObject jo = jsonElement.getAsJsonObject();
        // id and type must be primitives, so numbers or booleans are read as strings; an array or
        // object in either place rejects the item.
        if (!jo.has("id") || !jo.get("id").isJsonPrimitive()) return null;
        if (!jo.has("type") || !jo.get("type").isJsonPrimitive()) return null;
        if (!jo.has("properties") || !jo.get("properties").isJsonObject()) return null;

        item = new Item();

        item.id = jo.get("id").getAsString();
        // The mapping from text to constant is done by fromString, and the switch below then
        // decides whether the item survives.
        item.type = ItemTypeEnum.fromString(jo.get("type").getAsString());

        // An absent flag leaves the Item default untouched; a present one that is not
        // boolean-convertible makes getAsBoolean throw.
        if (jo.has("visible")) {
            item.visible = jo.get("visible").getAsBoolean();
        }
        if (jo.has("enabled")) {
            item.enabled = jo.get("enabled").getAsBoolean();
        }

        // Already known to be a JSON object from the check above.
        jsonProperties = jo.get("properties");

        // Each type picks the class that the context fills from the same properties object. For
        // example, a type mapped to TEXT yields PropertiesInputText, and CHECKBOX, RADIO, SELECT,
        // AUTOCOMPLETE, SLIDER and DUALSLIDER map to their PropertiesInput classes.
        switch (item.type) {
            case HEADLINE:
                item.properties = context.deserialize(jsonProperties, PropertiesHeadline.class);
                break;

            case LABEL:
                item.properties = context.deserialize(jsonProperties, PropertiesLabel.class);
                break;

            case BUTTON:
                item.properties = context.deserialize(jsonProperties, PropertiesButton.class);
                break;

            case CHECKBOX:
                item.properties = context.deserialize(jsonProperties, PropertiesInputCheckbox.class);
                break;
            case CONFIRMATIONLIST:
                item.properties = context.deserialize(jsonProperties, PropertiesConfirmationList.class);
                break;
            case GROUP:
                item.properties = context.deserialize(jsonProperties, PropertiesGroup.class);
                break;
            case LINK:
                item.properties = context.deserialize(jsonProperties, PropertiesLink.class);
                break;
            case LIST:
                item.properties = context.deserialize(jsonProperties, PropertiesList.class);
                break;
            case RADIO:
                item.properties = context.deserialize(jsonProperties, PropertiesInputRadio.class);
                break;
            case TEXT:
                item.properties = context.deserialize(jsonProperties, PropertiesInputText.class);
                break;
            case SELECT:
                item.properties = context.deserialize(jsonProperties, PropertiesInputSelect.class);
                break;
            case AUTOCOMPLETE:
                item.properties = context.deserialize(jsonProperties, PropertiesInputAutocomplete.class);
                break;
            case SLIDER:
                item.properties = context.deserialize(jsonProperties, PropertiesInputSlider.class);
                break;
            case DUALSLIDER:
                item.properties = context.deserialize(jsonProperties, PropertiesInputDualSlider.class);
                break;
            // Any other type drops the whole item, not just its properties.
            default:
                return null;
        }


        return item;
    }
}
