// Stand-in for the IronSource SDK (com.ironsource.mediationsdk), which no registry here serves:
// the placeholder placement handed to the rewarded listener.
package com.ironsource.mediationsdk.model;

public class Placement {
}
