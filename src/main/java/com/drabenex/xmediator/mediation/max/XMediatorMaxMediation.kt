/*
 * Publishes the Max postbid mediation network under this class name, unchanged.
 */
package com.drabenex.xmediator.mediation.max

import com.drabenex.xmediator.mediation.applovin.XMediatorMaxPostbidMediationNetwork

class XMediatorMaxMediation : XMediatorMaxPostbidMediationNetwork()
