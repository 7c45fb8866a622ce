// Stand-in for EasyHttp's server setting, which no registry here serves: the members Request gives.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestServer {
    BodyType getType();

    String getHost();

    String getPath();
}
