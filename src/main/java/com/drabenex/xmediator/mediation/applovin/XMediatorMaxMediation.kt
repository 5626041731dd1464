/*
 * Subclasses XMediatorMaxPostbidMediationNetwork without adding or overriding any member.
 */
package com.drabenex.xmediator.mediation.applovin

class XMediatorMaxMediation : XMediatorMaxPostbidMediationNetwork()
