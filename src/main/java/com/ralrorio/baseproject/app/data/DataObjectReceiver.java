package com.ralrorio.baseproject.app.data;

/**
 * Callback that readDocument calls once for each entry that passes its filters.
 */
public interface DataObjectReceiver {

    void onDataObjectReceived(Object dataObject);
}
