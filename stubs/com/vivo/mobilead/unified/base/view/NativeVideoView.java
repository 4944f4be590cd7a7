/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.unified.base.view;

public class NativeVideoView {
}
