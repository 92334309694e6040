/*
 * Wraps a list of MiCoinEntity under the property datas; the list is stored as given, is null
 * until set, and toString prints it through each element's own toString.
 */
package com.privavex.app.newentity;

import java.util.List;

public class MiCoinOrderListEntity {
    private List<MiCoinEntity> datas;

    public List<MiCoinEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<MiCoinEntity> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        return "MiCoinOrderListEntity [datas=" + datas + "]";
    }

}
