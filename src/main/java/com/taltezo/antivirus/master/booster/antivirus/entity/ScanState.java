package com.taltezo.antivirus.master.booster.antivirus.entity;

/**
 * @desc : 扫描状态
 */
public enum ScanState {
    /**
     * MD5Entity parcels these by ordinal, so keep this order.
     */
    SCAN_READY,//准备
    SCAN_ING,//扫描中
    SCAN_FAIL,//失败
    SCAN_SUCCESS//完成

}
