/*
 * One dependency of a rule. When the trigger checkbox's checked state equals valueToObserve, the
 * same device's checkbox named dependentItemId is set checked to value for CHECK. For ENABLE it is
 * enabled when value is true and disabled when value is false.
 */
package cz.talsazo.myjablotron.model.sharing;

public class SharingNewCustomPermissionsConfigItemDependency {
    private String dependentItemId;
    private Action action;
    private boolean valueToObserve;
    private boolean value;

    /**
     * In the parameters, value comes before valueToObserve, unlike the field order. action must be
     * an exact constant name, or valueOf throws IllegalArgumentException.
     */
    public SharingNewCustomPermissionsConfigItemDependency(String dependentItemId, String action, boolean value, boolean valueToObserve) {
        this.dependentItemId = dependentItemId;
        this.action = Action.valueOf(action);
        this.valueToObserve = valueToObserve;
        this.value = value;
    }

    public String getDependentItemId() {
        return dependentItemId;
    }

    public void setDependentItemId(String dependentItemId) {
        this.dependentItemId = dependentItemId;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean isValueToObserve() {
        return valueToObserve;
    }

    public void setValueToObserve(boolean valueToObserve) {
        this.valueToObserve = valueToObserve;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public enum Action {
        CHECK("CHECK"),
        ENABLE("ENABLE"),
        /**
         * SharingItems has no case for VISIBLE, so a dependency with this action changes nothing
         * there.
         */
        VISIBLE("VISIBLE");

        private String mValue;

        Action(String value) {
            mValue = value;
        }

        public String toString() {
            return mValue;
        }
    }

}
