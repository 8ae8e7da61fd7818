/*
 * One-method callback for an account whose expiry has passed.
 */
package com.velnerix.microvpn;

public interface NavigationCallback {
    void onExpired();
}
