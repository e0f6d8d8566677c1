// A stand-in for Facebook SDK 3.x GraphUser (not served): the user a /me request answers with.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
