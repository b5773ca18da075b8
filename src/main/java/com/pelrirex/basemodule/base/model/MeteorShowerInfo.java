package com.pelrirex.basemodule.base.model;

/**
 * EventBus event that starts the coin rain in BaseFuncActivity; it carries no data.
 */
public class MeteorShowerInfo {
}
