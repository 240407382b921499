// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry here serves:
// the error type the listeners receive (never raised here).
package com.yandex.mobile.ads;

public class AdRequestError {
}
