/*
 * Keeps the app's chosen language as a stored key string, and turns it into two-letter language
 * codes and language-aware contexts. Codes and keys map to each other through string resources:
 * getSupportedLanguage goes from a code to a key, and getLangFromKey goes back, both falling back
 * to English for anything unknown. createLanguageAwareContext reads the stored key. When none is
 * stored, it saves the key for the device language and returns the context unchanged. Otherwise it
 * returns a context whose configuration uses the stored language.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

import net.jablonet.mobile.R;

public class LocalizationHelper {
    /**
     * Preference name under which StoreHelper keeps the language key; it is read from resources
     * when the class is first loaded.
     */
    public static final String LANG_KEY = Application.getStringData(R.string.language_key);
    public static String getCountry() {
        // Country of the locale in the current resource configuration, lower-cased; it follows
        // that configuration, not the stored language.
        return Application.getApplication().getResources().getConfiguration().locale.getCountry().toLowerCase();
    }

    public static String getLanguage() {
        // The stored value is a language key, not a code; getLangFromKey turns it into a code, and
        // any value matching no known key comes back as en.
        String langKey = StoreHelper.INSTANCE.getString(LANG_KEY);
        return getLangFromKey(langKey);
    }

    public static void setLanguage(String language) {
        // Stores the value exactly as given. getLanguage decodes it with getLangFromKey, so
        // callers store a key such as one returned by getSupportedLanguage, as
        // createLanguageAwareContext does, not a two-letter code.
        StoreHelper.INSTANCE.saveString(LANG_KEY, language);
    }

    public static String getSupportedLanguage(String requestedLang) {
        // Exact, case-sensitive matching against 22 listed codes; every other input, en included,
        // gets the English key. For example "de" returns the lang_de_key string, while "DE" or
        // "pt-BR" fall through to the English key.
        if (requestedLang.equals("cs")) {
            return Application.getStringData(R.string.lang_cs_key);
        } else if (requestedLang.equals("da")) {
            return Application.getStringData(R.string.lang_da_key);
        } else if (requestedLang.equals("de")) {
            return Application.getStringData(R.string.lang_de_key);
        } else if (requestedLang.equals("el")) {
            return Application.getStringData(R.string.lang_el_key);
        } else if (requestedLang.equals("es")) {
            return Application.getStringData(R.string.lang_es_key);
        } else if (requestedLang.equals("fi")) {
            return Application.getStringData(R.string.lang_fi_key);
        } else if (requestedLang.equals("fr")) {
            return Application.getStringData(R.string.lang_fr_key);
        } else if (requestedLang.equals("hu")) {
            return Application.getStringData(R.string.lang_hu_key);
        } else if (requestedLang.equals("it")) {
            return Application.getStringData(R.string.lang_it_key);
        } else if (requestedLang.equals("nl")) {
            return Application.getStringData(R.string.lang_nl_key);
        } else if (requestedLang.equals("no")) {
            return Application.getStringData(R.string.lang_no_key);
        } else if (requestedLang.equals("pl")) {
            return Application.getStringData(R.string.lang_pl_key);
        } else if (requestedLang.equals("pt")) {
            return Application.getStringData(R.string.lang_pt_key);
        } else if (requestedLang.equals("ro")) {
            return Application.getStringData(R.string.lang_ro_key);
        } else if (requestedLang.equals("ru")) {
            return Application.getStringData(R.string.lang_ru_key);
        } else if (requestedLang.equals("tr")) {
            return Application.getStringData(R.string.lang_tr_key);
        } else if (requestedLang.equals("sk")) {
            return Application.getStringData(R.string.lang_sk_key);
        } else if (requestedLang.equals("sl")) {
            return Application.getStringData(R.string.lang_sl_key);
        } else if (requestedLang.equals("sr")) {
            return Application.getStringData(R.string.lang_sr_key);
        } else if (requestedLang.equals("sv")) {
            return Application.getStringData(R.string.lang_sv_key);
        } else if (requestedLang.equals("uk")) {
            return Application.getStringData(R.string.lang_uk_key);
        } else if (requestedLang.equals("vi")) {
            return Application.getStringData(R.string.lang_vi_key);
        } else {
            return Application.getStringData(R.string.lang_en_key);
        }
    }


    public static String getLangFromKey(String key) {
        // Reverse of getSupportedLanguage: the key is compared with each language's key string in
        // turn, and the first match's code is returned. A key matching none of them, including an
        // empty one, gives en. For example the lang_de_key string gives "de".
        if (key.equals(Application.getStringData(R.string.lang_cs_key))) {
            return "cs";
        } else if (key.equals(Application.getStringData(R.string.lang_en_key))) {
            return "en";
        } else if (key.equals(Application.getStringData(R.string.lang_da_key))) {
            return "da";
        } else if (key.equals(Application.getStringData(R.string.lang_de_key))) {
            return "de";
        } else if (key.equals(Application.getStringData(R.string.lang_el_key))) {
            return "el";
        } else if (key.equals(Application.getStringData(R.string.lang_es_key))) {
            return "es";
        } else if (key.equals(Application.getStringData(R.string.lang_fi_key))) {
            return "fi";
        } else if (key.equals(Application.getStringData(R.string.lang_fr_key))) {
            return "fr";
        } else if (key.equals(Application.getStringData(R.string.lang_hu_key))) {
            return "hu";
        } else if (key.equals(Application.getStringData(R.string.lang_it_key))) {
            return "it";
        } else if (key.equals(Application.getStringData(R.string.lang_nl_key))) {
            return "nl";
        } else if (key.equals(Application.getStringData(R.string.lang_no_key))) {
            return "no";
        } else if (key.equals(Application.getStringData(R.string.lang_pl_key))) {
            return "pl";
        } else if (key.equals(Application.getStringData(R.string.lang_pt_key))) {
            return "pt";
        } else if (key.equals(Application.getStringData(R.string.lang_ro_key))) {
            return "ro";
        } else if (key.equals(Application.getStringData(R.string.lang_ru_key))) {
            return "ru";
        } else if (key.equals(Application.getStringData(R.string.lang_tr_key))) {
            return "tr";
        } else if (key.equals(Application.getStringData(R.string.lang_sk_key))) {
            return "sk";
        } else if (key.equals(Application.getStringData(R.string.lang_sl_key))) {
            return "sl";
        } else if (key.equals(Application.getStringData(R.string.lang_sr_key))) {
            return "sr";
        } else if (key.equals(Application.getStringData(R.string.lang_sv_key))) {
            return "sv";
        } else if (key.equals(Application.getStringData(R.string.lang_uk_key))) {
            return "uk";
        } else if (key.equals(Application.getStringData(R.string.lang_vi_key))) {
            return "vi";
        } else {
            return "en";
        }
    }

    public static Context createLanguageAwareContext(Context context) {
        // Reads the stored key through the passed context's resources, under the same preference
        // name as LANG_KEY.
        String language = StoreHelper.INSTANCE.getString(context.getString(R.string.language_key));
        Log.d("DefaultLanguage","lang: " + language);
        //pokud je lang prazdny odpovidej jazyku v odpovidajici country
        if (language.equals(""))  {
            String supportedLanguage = LocalizationHelper.getSupportedLanguage(Locale.getDefault().getLanguage());
            LocalizationHelper.setLanguage(supportedLanguage);
            Log.d("DefaultLanguage","language.equals(\"\"): -> " + supportedLanguage);
        } else {
            Configuration configuration;
            configuration = context.getResources().getConfiguration();
            // The stored key is turned back into a code to build the Locale; for example the
            // lang_de_key string gives new Locale("de").
            String langKey = LocalizationHelper.getLangFromKey(language);
            Locale locale = new Locale(langKey);
            // Only above API level 24 (N) is the process-wide default LocaleList also replaced, so
            // later lookups through that default see the chosen language; on N itself and below,
            // only this configuration changes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                context = context.createConfigurationContext(configuration);

            } else {
                configuration.setLocale(locale);
                // createConfigurationContext returns a new context carrying the changed
                // configuration, and the language applies only where the returned context is used.
                context = context.createConfigurationContext(configuration);
            }

            Log.d("DefaultLanguage","else lang set: " + language);
        }
        return context;
    }
}
