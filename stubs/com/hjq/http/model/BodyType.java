// Stand-in for EasyHttp's request body types, which no registry here serves: the one Request names.
package com.hjq.http.model;

public enum BodyType {
    /**
     * Only JSON, unlike EasyHttp's enum, which also has FORM.
     */
    JSON
}
