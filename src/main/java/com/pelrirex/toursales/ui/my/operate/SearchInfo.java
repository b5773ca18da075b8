package com.pelrirex.toursales.ui.my.operate;

import app.api.core.BaseEvent;

/**
 * Carries no data. Receiving one makes SearchActivity reload its list.
 */
public class SearchInfo extends BaseEvent {
}
