package com.pelrirex.toursales.group;

/**
 * Look of a LoadingPage.
 */
public enum LoadingPageType {
    DEFAULT
}
