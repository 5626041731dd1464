package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABGroup;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorIcon;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class DebuggingSuiteInitResponseDTOKt {

    public static final List _access$toABTests(List list) {
        ArrayList abTests = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (ABTestDTO abTestDto : (List<ABTestDTO>) list) {
            int id = abTestDto.getId();
            String name = abTestDto.getName();
            String userGroup = abTestDto.getUserGroup();
            Iterable groupDtos = abTestDto.getGroups();
            ArrayList<ABGroup> groups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groupDtos, 10));
            for (ABGroupDTO groupDto : (Iterable<ABGroupDTO>) groupDtos) {
                String groupName = groupDto.getName();
                int percent = groupDto.getPercent();
                Iterable mediatorIds = groupDto.getMediators();
                ArrayList icons = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mediatorIds, 10));
                for (String mediatorId : (Iterable<String>) mediatorIds) {
                    // Mediator ids without a known icon map to NONE
                    MediatorIcon icon;
                    switch (mediatorId) {
                        case "admobmediation":
                            icon = MediatorIcon.ADMOB;
                            break;
                        case "fairbid":
                            icon = MediatorIcon.FAIRBID;
                            break;
                        case "applovinmaxmediation":
                            icon = MediatorIcon.MAX;
                            break;
                        case "x3m":
                            icon = MediatorIcon.X3M;
                            break;
                        case "levelplaymediation":
                            icon = MediatorIcon.LEVELPLAY;
                            break;
                        default:
                            icon = MediatorIcon.NONE;
                            break;
                    }
                    icons.add(icon);
                }
                groups.add(new ABGroup(groupName, percent, icons));
            }
            abTests.add(new ABTest(id, name, userGroup, groups));
        }
        return abTests;
    }

    public static final List _access$toMediators(List list) {
        ArrayList mediators = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (MediatorDTO mediatorDto : (List<MediatorDTO>) list) {
            String id = mediatorDto.getId();
            String name = mediatorDto.getName();
            MediatorIcon icon = MediatorIcon.NONE;
            AdapterStatus.Unknown status = new AdapterStatus.Unknown(mediatorDto.getId());
            Iterable networkClassnames = mediatorDto.getNetworkClassnames();
            ArrayList networkStatuses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(networkClassnames, 10));
            for (NetworkClassnameDTO classnameDto : (Iterable<NetworkClassnameDTO>) networkClassnames) {
                networkStatuses.add(new AdapterStatus.Unknown(classnameDto.getId()));
            }
            mediators.add(new Mediator(id, name, icon, status, networkStatuses, null));
        }
        return mediators;
    }

    public static final List _access$toNetworks(Map map) {
        ArrayList networks = new ArrayList<>(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            NetworkDTO networkDto = (NetworkDTO) entry.getValue();
            networks.add(new Network((String) entry.getKey(), networkDto.getName(),
                    networkDto.getImageUrl(), networkDto.getAcVendorId(),
                    networkDto.getTcfVendorId()));
        }
        return networks;
    }
}
