package com.nortevan.base.advertising;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Asks the MSA SDK for the device's OAID; the updater gets it when the SDK answers with one.
 */
public class OaIdClient implements IIdentifierListener {

    public interface AppIdsUpdater {
        void onIdsAvalid(String... ids);
    }

    private final AppIdsUpdater appIdsUpdater;

    public OaIdClient(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport && !TextUtils.isEmpty(supplier.getOAID())) {
            appIdsUpdater.onIdsAvalid(supplier.getOAID());
        }
    }
}
