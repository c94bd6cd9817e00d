/*
 * Holds a static table of API endpoints keyed by environment name, each giving SSL use, domain and
 * path, and looks one up by key. The table is filled once when the class loads. The proxified
 * developer entry picks its domain by whether the application runs in validation mode. A key with
 * no entry yields null.
 */
package cz.talsazo.myjablotron.network;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.network.service.ApiEndpoint;

import java.util.HashMap;
import java.util.Map;

public final class ApiEndpoints {

    public static final String API_TYPE_PRODUCTION = "Production", API_TYPE_VALIDATION = "Validation",
        API_TYPE_DEVELOPER = "Developer", API_TYPE_PROXIFIED_DEVELOPER = "Proxified Developer", API_TYPE_KSWR = "KSWR";

    public static final Map<String, ApiEndpoint> list = new HashMap<>();

    static {
        // Each entry is an anonymous subclass whose instance initializer sets the inherited
        // fields.
        list.put(API_TYPE_DEVELOPER, new ApiEndpoint() {
            {
                useSSL = true;
                domain = "development.example";
                path = "/api/1.6/";
            }
        });

        list.put(API_TYPE_VALIDATION, new ApiEndpoint() {
            {
                useSSL = true;
                domain = "staging.example";
                path = "/api/1.6/";
            }
        });

        list.put(API_TYPE_PRODUCTION, new ApiEndpoint() {
            {
                useSSL = true;
                domain = "production.example";
                path = "/api/1.6/";
            }
        });

        list.put(API_TYPE_KSWR, new ApiEndpoint() {
            {
                useSSL = false;
                domain = "partner.example";
                path = "/mj/";
            }
        });

        // This is checked only once, at class load, so a later change of validation mode does not
        // switch this entry.
        if (Application.isValidation()) {
            list.put(API_TYPE_PROXIFIED_DEVELOPER, new ApiEndpoint() {
                {
                    useSSL = false;
                    domain = "relay-staging.example";
                    path = "/api/1.6/";
                }
            });
        } else {
            list.put(API_TYPE_PROXIFIED_DEVELOPER, new ApiEndpoint() {
                {
                    useSSL = false;
                    domain = "relay.example";
                    path = "/api/1.6/";
                }
            });
        }

    }

    public static final ApiEndpoint getEndPoint(String type) {
        return list.get(type);
    }
}
