package com.jalnovik.proxy.sharetoqq;

/**
 * Outcome of a QQ share. ShareToQQProxy reports -6 (no SD card) and -1 (no activity for the send)
 * through onError.
 */
public interface IShareToQQCallBack {

    void onCancel();

    /** iRet -6: no SD card. */
    void onError(int iRet, String sMsg, String detail);

    void onComplete();
}
