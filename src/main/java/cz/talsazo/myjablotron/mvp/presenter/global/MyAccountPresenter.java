/*
 * Loads the user's product list from the account API, sorts the products into expired, expiring,
 * active and removed groups, and fills one view section per non-empty group. If no section gets
 * data, it shows the empty view instead. initialize() must run first because it creates the API
 * client that onActionClick() also uses. Each selection helper removes its matches from the shared
 * response list, so a product lands in at most one group, taken in the order expired, expiring,
 * active, removed. A payment action asks the API for a payment link and opens it in the browser.
 */
package cz.talsazo.myjablotron.mvp.presenter.global;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.global.MyAccountView;

import io.swagger.client.api.MyACCOUNTApi;
import io.swagger.client.model.PaymentLinkParams;
import io.swagger.client.model.PaymentLinkResponse;
import io.swagger.client.model.UserProductListResponse;
import io.swagger.client.model.UserProductListStructure;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MyAccountPresenter extends Presenter implements OnActionListener {
    private final String TAG = "MyAccountPresenter";
    /**
     * Starts true and is cleared by process() as soon as any section gets data; the success
     * callback reads it to decide on the empty view.
     */
    private boolean isEmpty = true;

    MyAccountView myAccountView;
    /**
     * Set in initialize(); onActionClick() calls through the same field, so initialize() must come
     * first.
     */
    private MyACCOUNTApi myACCOUNTApi;

    public MyAccountPresenter(MyAccountView myAccountView) {
        this.myAccountView = myAccountView;
    }

    @Override
    public void initialize() {
        myACCOUNTApi = new MyACCOUNTApi();

        // The request is asynchronous: the success listener fills the sections, while the error
        // listener only hides the loader and logs, leaving every section as it was.
        myACCOUNTApi.userProductListGet(Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<UserProductListResponse>() {
            @Override
            public void onResponse(UserProductListResponse response) {
                Log.d(TAG, "onResponse: " + response);

                List<UserProductListStructure> data = getUserData(response);

                // process() has to run before the isEmpty check, since it is the only place that
                // clears the flag.
                process(data);
                myAccountView.hideLoader();

                if (isEmpty) {
                    myAccountView.showEmptyView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myAccountView.hideLoader();
                Utils.logError(TAG, error.getMessage());
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    private List<UserProductListStructure> getUserData(UserProductListResponse response) {
        return response.getData().getProduct();
    }

    private void process(List<UserProductListStructure> data) {
        List<UserProductListStructure> valid;
        List<UserProductListStructure> expiring;
        List<UserProductListStructure> history;
        List<UserProductListStructure> removed;

        // Order matters: each selection removes its matches from the list returned by
        // getUserData(), so later calls only see the products earlier ones left behind.
        valid = selectData(data, UserProductListStructure.StateEnum.EXPIRED);

        if (valid.size() > 0) {
            myAccountView.fillExpiredView(valid);
            myAccountView.showSection(ExpirationState.EXPIRED);
            isEmpty = false;
        }

        // Expiring products are ACTIVATED ones with the warning flag set; selectData() for
        // ACTIVATED also skips flagged products, so a flagged product never shows as active.
        expiring = selectExpiringData(data);

        if (expiring.size() > 0) {
            myAccountView.fillExpiringView(expiring);
            myAccountView.showSection(ExpirationState.EXPIRING);
            isEmpty = false;
        }

        history = selectData(data, UserProductListStructure.StateEnum.ACTIVATED);

        if (history.size() > 0) {
            myAccountView.fillActiveView(history);
            myAccountView.showSection(ExpirationState.ACTIVE);
            isEmpty = false;
        }

        removed = selectData(data, UserProductListStructure.StateEnum.DEACTIVATED);

        if (removed.size() > 0) {
            myAccountView.fillRemovedData(removed);
            myAccountView.showSection(ExpirationState.REMOVED);
            isEmpty = false;
        }
    }

    /**
     * Moves ACTIVATED products whose showWarning is true from data into the result; a product with
     * a null state or a null flag stays in data. Unlike selectData(), the result is not sorted, so
     * it keeps response order.
     */
    private List<UserProductListStructure> selectExpiringData(List<UserProductListStructure> data) {

        List<UserProductListStructure> result = new ArrayList<>();

        for (Iterator<UserProductListStructure> iterator = data.iterator(); iterator.hasNext(); ) {
            UserProductListStructure product = iterator.next();

            if (product.getState() != null && product.getShowWarning() != null) {
                if (product.getState().equals(UserProductListStructure.StateEnum.ACTIVATED) && product.getShowWarning()) {
                    result.add(product);
                    iterator.remove();
                }
            }
        }

        return result;
    }

    /**
     * Moves products whose state equals type from data into the result, skipping null products and
     * null states; for ACTIVATED, products with showWarning true are left in data for
     * selectExpiringData().
     */
    private List<UserProductListStructure> selectData(List<UserProductListStructure> data, UserProductListStructure.StateEnum type) {

        List<UserProductListStructure> result = new ArrayList<>();

        for (Iterator<UserProductListStructure> iterator = data.iterator(); iterator.hasNext(); ) {
            UserProductListStructure product = iterator.next();

            if (product != null && product.getState() != null) {

                if (type == UserProductListStructure.StateEnum.ACTIVATED) {
                    if (!Boolean.TRUE.equals(product.getShowWarning())) {
                        if (product.getState().equals(type)) {
                            result.add(product);
                            iterator.remove();
                        }
                    }
                } else {
                    if (product.getState().equals(type)) {
                        result.add(product);
                        iterator.remove();
                    }
                }
            }
        }


        // Sorts ascending by parsed stateDateTo, so a product ending one day earlier comes before
        // the other; if either date fails to parse, the pair counts as equal and the error is
        // logged.
        Collections.sort(result, new Comparator<UserProductListStructure>() {
            public int compare(UserProductListStructure v1, UserProductListStructure v2) {
                try {
                    return Constants.formatIn.parse(v1.getStateDateTo()).compareTo(Constants.formatIn.parse(v2.getStateDateTo()));
                } catch (ParseException e) {
                    Log.e(TAG, "compare: ", e );
                }

                return 0;
            }
        });

        return result;
    }

    @Override
    public void onActionClick(String productIdString, String gatewayTypeString, String productVersionString) {

        PaymentLinkParams paymentLinkParams = new PaymentLinkParams();
        paymentLinkParams.setProductId(productIdString);
        paymentLinkParams.setGatewayType(gatewayTypeString);
        paymentLinkParams.setProductVersion(productVersionString);

        myACCOUNTApi.paymentLingGet(paymentLinkParams, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<PaymentLinkResponse>() {
            @Override
            public void onResponse(PaymentLinkResponse response) {
                Log.d(TAG, "onResponse: " + response);

                String url = response.getData().getPaymentUrl();

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                myAccountView.openBrowser(url);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myAccountView.hideLoader();
                Utils.logError(TAG, error.getMessage());
            }
        });
    }

    @Override
    public void onInfoClick() {

    }

    public void onAddActionClick() {

    }

    @Override
    public void onSubscriptionClick() {

    }

    /**
     * Identifies the four sections passed to showSection(); getValue() gives their fixed numbers 0
     * to 3 in declaration order.
     */
    public enum ExpirationState {
        EXPIRED(0),
        EXPIRING(1),
        ACTIVE(2),
        REMOVED(3);

        private Integer mValue;

        ExpirationState(Integer i) {
            mValue = i;
        }

        public Integer getValue() {
            return mValue;
        }
    }

}
