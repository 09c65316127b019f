/*
 * Stand-in for the BeeCloud SDK's BCPayResult (cn.beecloud.entity), which no registry serves.
 * Written from the app's calls only: the answer to a pay request ("SUCCESS", "CANCEL", "FAIL" or
 * "UNKNOWN") with its error code, message and detail, and the bill id (null: the stand-in makes no
 * bill).
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {

    private final String result;
    private final Integer errCode;
    private final String errMsg;
    private final String detailInfo;
    private final String id;

    public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo, String id) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getId() {
        return id;
    }
}
