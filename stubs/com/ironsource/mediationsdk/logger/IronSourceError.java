// Stand-in for the IronSource SDK (com.ironsource.mediationsdk), which no registry here serves:
// the error type the listeners receive (never raised here).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
