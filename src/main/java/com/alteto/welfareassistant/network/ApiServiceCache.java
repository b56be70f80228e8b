package com.alteto.welfareassistant.network;

import com.alteto.welfareassistant.models.api.ApiService;

/**
 * The field starts null, so readers must check it before use.
 */
public final class ApiServiceCache {
    /**
     * Static storage of the ApiService service instance
     */
    public static ApiService service = null;
}
