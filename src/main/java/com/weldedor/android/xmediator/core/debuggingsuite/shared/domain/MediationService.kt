/*
 * Records mediators with the status of their adapters and reads the stored list back, doing both
 * on the IO dispatcher from the injected dispatchers. For a new mediator id, save maps each
 * network's adapter information through the status mapper. It then chooses a debugger and an icon
 * by checking the root's class names against known class-name prefixes, and derives the root's own
 * status from that debugger. Finally it stores a copy of the mediator that carries these fields.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorDebugger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorIcon
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.MediationRepository
import kotlinx.coroutines.withContext

class MediationService(
    private val repository: MediationRepository,
    private val statusMapper: AdapterStatusMapperService,
    private val dispatchers: CoroutineDispatchers
) {

    suspend fun getList() = withContext(dispatchers.io) {
        repository.getList()
    }

    suspend fun save(
        mediator: Mediator,
        root: AdapterInformation,
        networks: List<AdapterInformation>
    ) = withContext(dispatchers.io) {
        // The early return keeps an existing entry unchanged, so repeated saves with the same id
        // keep the data from the first save.
        if (repository.exists(mediator.id)) return@withContext
        val networks = networks.mapNetworAdapterStatus()
        val debugger = root.classnames.getMediatorDebugger()
        // This step must follow debugger detection because the root's status depends on the
        // detected debugger, which is null when no prefix matches.
        val adapterStatus = root.getMediatorAdapterStatus(debugger)
        val icon = root.classnames.getMediatorIcon()
        val entity = mediator.copy(
            icon = icon,
            adapterStatus = adapterStatus,
            networks = networks,
            debugger = debugger
        )
        repository.save(entity)
    }

    private suspend fun List<AdapterInformation>.mapNetworAdapterStatus() =
        map { statusMapper.mapStatus(it) }

    private suspend fun AdapterInformation.getMediatorAdapterStatus(debugger: MediatorDebugger?) =
        when (debugger) {
            // For this debugger the mapper is skipped and a fixed Successful status is built from
            // the root's own id.
            MediatorDebugger.X3M -> {
                AdapterStatus.Successful(id, "1.115.2", "")
            }
            else -> statusMapper.mapStatus(this)
        }

    private fun List<String>.getMediatorDebugger() =
        when {
            // The branches run in priority order with a case-insensitive prefix match, so the
            // first match wins. For example, class names that match both the MAX and ADMOB
            // prefixes give MAX.
            any { it.startsWith(MediatorDebugger.MAX.className, ignoreCase = true) } -> MediatorDebugger.MAX
            any { it.startsWith(MediatorDebugger.LEVELPLAY.className, ignoreCase = true) } -> MediatorDebugger.LEVELPLAY
            any { it.startsWith(MediatorDebugger.FAIRBID.className, ignoreCase = true) } -> MediatorDebugger.FAIRBID
            any { it.startsWith(MediatorDebugger.ADMOB.className, ignoreCase = true) } -> MediatorDebugger.ADMOB
            any { it.startsWith(MediatorDebugger.X3M.className, ignoreCase = true) } -> MediatorDebugger.X3M
            else -> null
        }

    private fun List<String>.getMediatorIcon() =
        when {
            // The order matches getMediatorDebugger, so the icon agrees with the detected
            // debugger, and NONE stands in where that function returns null.
            any { it.startsWith(MediatorDebugger.MAX.className, ignoreCase = true) } -> MediatorIcon.MAX
            any { it.startsWith(MediatorDebugger.LEVELPLAY.className, ignoreCase = true) } -> MediatorIcon.LEVELPLAY
            any { it.startsWith(MediatorDebugger.FAIRBID.className, ignoreCase = true) } -> MediatorIcon.FAIRBID
            any { it.startsWith(MediatorDebugger.ADMOB.className, ignoreCase = true) } -> MediatorIcon.ADMOB
            any { it.startsWith(MediatorDebugger.X3M.className, ignoreCase = true) } -> MediatorIcon.X3M
            else -> MediatorIcon.NONE
        }
}
