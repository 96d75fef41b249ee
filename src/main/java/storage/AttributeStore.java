/*
 * Keeps session attributes in memory in a fixed number of buckets, each mapping client id to that
 * client's attributes by key. putAttribute picks the bucket with Buckets.forClient, while
 * getAttributes scans one bucket given by index. A caller looking for one client must pass the
 * index forClient yields for it, or visit every bucket to cover all clients.
 */
package storage;

import configuration.ConfigProperties;

import attribute.Attribute;
import attribute.AttributeQuery;

import bucket.Buckets;

import com.google.common.collect.ImmutableSet;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The session attributes of the clients, in memory, in buckets by client id: one per client and key.
 */
@Singleton
public class AttributeStore {

    private final int bucketCount;
    private final @NotNull List<Map<String, Map<String, Attribute>>> buckets;

    @Inject
    public AttributeStore(final @NotNull ConfigProperties configuration) {
        bucketCount = configuration.getInt("persistence.bucket.count");
        buckets = new ArrayList<>(bucketCount);
        // Fills every slot up front, so List.get never meets a missing bucket for an index below
        // bucketCount.
        for (int i = 0; i < bucketCount; i++) {
            buckets.add(new ConcurrentHashMap<>());
        }
    }

    /**
     * An index outside 0 to bucketCount - 1 makes List.get throw IndexOutOfBoundsException.
     */
    public @NotNull Set<Attribute> getAttributes(final @NotNull AttributeQuery query, final int bucket) {
        final ImmutableSet.Builder<Attribute> attributes = ImmutableSet.builder();
        buckets.get(bucket).forEach((clientId, ofClient) -> {
            if (query.isAllClients() || clientId.equals(query.getClientId())) {
                attributes.addAll(ofClient.values());
            }
        });
        return attributes.build();
    }

    /**
     * Sets the attribute, replacing the client's attribute of the same key.
     */
    public void putAttribute(final @NotNull String clientId, final @NotNull Attribute attribute) {
        buckets.get(Buckets.forClient(clientId, bucketCount))
                .computeIfAbsent(clientId, id -> new ConcurrentHashMap<>())
                .put(attribute.getKey(), attribute);
    }
}
