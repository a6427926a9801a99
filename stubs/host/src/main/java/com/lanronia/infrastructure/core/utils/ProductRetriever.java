/*
 * Stand-in for the host modelling tool: access to the running product.
 */
package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.support.ProductHelper;

/**
 * Access to the running product.
 */
public class ProductRetriever {

    public static ICoreProduct retrieveProduct() {
        return ProductHelper.getProduct();
    }
}
