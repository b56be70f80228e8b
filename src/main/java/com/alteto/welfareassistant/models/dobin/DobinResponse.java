/*
 * Top-level wrapper whose result list holds ResultItem entries; the list is null if the key was
 * absent.
 */
package com.alteto.welfareassistant.models.dobin;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DobinResponse {

    private List<ResultItem> result;

    public List<ResultItem> getResult() {
        return result;
    }
}
