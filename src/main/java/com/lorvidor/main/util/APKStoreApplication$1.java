package com.lorvidor.main.util;

import com.lorvidor.util.StaticVarUtil;
import com.umeng.commonsdk.listener.OnGetOaidListener;

class APKStoreApplication$1 implements OnGetOaidListener {

    @Override
    public void onGetOaid(String oaid) {
        if (oaid != null) {
            StaticVarUtil.oaid = oaid;
        }
    }
}
