/*
 * A single operator name, shown as one row by AdapterOperator.
 */
package cynevex.ladoo.Pojo;

/**
 * One mobile operator of the recharge list.
 */
public class PojoOperator {
    String operatorName;

    public String getOperatorName() {
        return operatorName;
    }
}
