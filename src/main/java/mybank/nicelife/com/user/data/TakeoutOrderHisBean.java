package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A step of a take-out order's history.
 */
public class TakeoutOrderHisBean implements Serializable {
}
