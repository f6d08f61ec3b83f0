/*
 * Supplies the widget's collection items through a LiveGameWidgetAdapter, created fresh on the
 * application context for each factory request.
 */
package com.solnerel.livedota.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.solnerel.livedota.adapters.LiveGameWidgetAdapter;

/*
Connects the widget to its RemoteViewsFactory.
 */

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new LiveGameWidgetAdapter(this.getApplicationContext());
    }
}
