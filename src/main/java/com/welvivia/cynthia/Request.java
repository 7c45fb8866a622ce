package com.welvivia.cynthia;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

public class Request implements IRequestServer {

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getHost() {

        return "http:";
    }

    @Override
    public String getPath() {
        return "app/";
    }
}
