/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelrirex.toursales.ui.distribution.model;

public class DistributionModelBase {

}
