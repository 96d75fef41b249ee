/*
 * Supplies the built-in fallback settings: several hundred public String constants name the
 * setting keys, and DEFAULTS maps those keys to their default values. Class initialization runs in
 * textual order. The static block first asks JNA whether the host is Windows, and only then does
 * the DEFAULTS initializer call createDefaults, which reads that flag together with the JVM's
 * processor count. Every value is stored as a String, whether it reads as an integer, a decimal, a
 * boolean, a name or an address, so parsing, unit handling and range checks happen wherever a
 * value is taken out. A key with no entry makes get return null.
 */
package configuration;

import com.google.common.annotations.VisibleForTesting;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.sun.jna.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class is used without instances. Reading one of the String
 * constants from another class does not initialize this class, because constant fields initialized
 * from literals are copied into each referring class when that class is built. The platform probe
 * and the map build therefore run only on first use of DEFAULTS or createDefaults. The same
 * copying means a changed key string reaches other classes only after they are rebuilt.
 */
public class ConfigDefaults {

    /**
     * Written only by the static block below and read only by createDefaults; because it is
     * private, no other class can change it. It must stay declared above DEFAULTS, because static
     * initializers run top to bottom. If DEFAULTS came first, createDefaults would read the JVM's
     * initial false even on Windows, and the network and disk metrics defaults would come out
     * "true" there.
     */
    private static boolean ON_WINDOWS = false;

    static {
        // The probe is wrapped so that a failure to determine the platform does not abort class
        // initialization. A caught Exception leaves the flag false, which createDefaults treats as
        // a non-Windows host. Only Exception is caught: an Error thrown by the call is not handled
        // here and would propagate out of the initialization of this class.
        try {
            // JNA's Platform.isWindows reports whether the operating system detected for the
            // running JVM is Windows. The answer is taken once, when the class initializes, and
            // every later createDefaults call reuses it.
            ON_WINDOWS = Platform.isWindows();
        } catch (final Exception ex) {
            // nothing to do here
        }
    }

    /**
     * Each constant here is the exact key under which DEFAULTS stores a value. Separators differ
     * from key to key, mixing dots, hyphens and underscores even within one family, so a lookup
     * needs the string character for character. Going through these constants instead of retyped
     * text avoids a lookup that returns null because a single separator differs.
     */
    public final static String PERSISTENCE_SHUTDOWN_GRACE_PERIOD = "persistence.shutdown.grace-period";
    public final static String PERSISTENCE_SHUTDOWN_TIMEOUT = "persistence.shutdown.timeout";
    public final static String PERSISTENCE_STARTUP_SHUTDOWN_TIMEOUT = "persistence.startup.shutdown.timeout";
    public final static String PERSISTENCE_STARTUP_THREAD_POOL_SIZE = "persistence.startup.thread_pool_size";
    public final static String MQTT_INFLIGHT_MAX_WINDOW_SIZE = "mqtt.inflight.max-window-size";
    public final static String PERSISTENCE_BUCKET_COUNT = "persistence.bucket.count";
    public final static String PERSISTENCE_SUBSCRIPTIONS_MAX_CHUNK_SIZE = "persistence.subscriptions.max_chunk_size";
    public final static String PERSISTENCE_CLIENT_SESSIONS_MAX_CHUNK_SIZE = "persistence.client-sessions.max_chunk_size";
    public final static String PERSISTENCE_RETAINED_MESSAGES_MAX_CHUNK_MEMORY = "persistence.retained-messages.max_chunk_memory";
    public final static String SINGLE_WRITER_THREAD_POOL_SIZE = "single_writer.thread_pool_size";
    public final static String SINGLE_WRITER_CREDITS_PER_EXECUTION = "single_writer.credits_per_execution";
    public final static String SINGLE_WRITER_CHECK_SCHEDULE = "single_writer.check_schedule";
    public final static String PERSISTENCE_CLOSE_RETRY_MAX_RETRIES = "persistence.close.retry.max_retries";
    public final static String PERSISTENCE_CLOSE_RETRY_INTERVAL = "persistence.close.retry.interval";
    public final static String PERSISTENCE_BUCKET_EXECUTOR_SIZE = "persistence.bucket.executor.size";
    public final static String PERSISTENCE_BUCKET_EXECUTOR_TIMEOUT = "persistence.bucket.executor.timeout";
    public final static String PERSISTENCE_CONNECTED_CLIENTS_TOPIC_TREE_REPLICATION_BATCH_SIZE = "persistence.connected-clients.topic-tree-replication.batch-size";
    public final static String PERSISTENCE_CONNECTION_ATTRIBUTE_VALUE_MAX_SIZE = "persistence.connection-attribute.value.max_size";
    public final static String TOPIC_TREE_CLEANUP_CHUNK_SIZE = "topic-tree.cleanup.chunk-size";
    public final static String TOPIC_TREE_DISTRIBUTION_LEVEL = "topic-tree.distribution-level";
    public final static String PERSISTENCE_BATCHED_READ_COUNT = "persistence.batched.read.count";
    public final static String PERSISTENCE_RETAINED_BATCHED_READ_COUNT = "persistence.retained.batched.read.count";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_JMX = "xodus.persistence.environment.jmx";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_GC_TYPE = "xodus.persistence.environment.gc.type";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_GC_DELETION_DELAY = "xodus.persistence.environment.gc.deletion.delay";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_GC_RUN_PERIOD = "xodus.persistence.environment.gc.run.period";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_GC_FILES_INTERVAL = "xodus.persistence.environment.gc.files.interval";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_GC_MIN_AGE = "xodus.persistence.environment.gc.min.age";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_SYNC_PERIOD = "xodus.persistence.environment.sync.period";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_DURABLE_WRITES = "xodus.persistence.environment.durable.writes";
    public final static String XODUS_PERSISTENCE_ENVIRONMENT_LOG_CACHE_MEMORY_PERCENTAGE = "xodus.persistence.environment.log-cache.memory-percentage";
    public final static String QOS0_MEMORY_HARD_LIMIT_DIVISOR = "qos0.memory-hard-limit.divisor";
    public final static String QOS0_MEMORY_LIMIT_PER_CLIENT = "qos0.memory-limit.per-client";
    public final static String METRICS_QUEUE_SIZE_CACHE_DURATION = "metrics.queue-size.cache.duration";
    public final static String QOS0_NOT_WRITABLE_QUEUE_SIZE = "qos0.not-writable.queue-size";
    public final static String PUBLISH_POLL_BATCH_SIZE = "publish.poll-batch-size";
    public final static String PUBLISH_POLL_BATCH_BYTE_SIZE = "publish.poll-batch-byte-size";
    public final static String SHARED_SUBSCRIPTION_SHARDS = "shared-subscription.shards";
    public final static String SHARED_SUBSCRIPTION_QUEUE_SIZE = "shared-subscription.queue-size";
    public final static String SHARED_SUBSCRIPTION_QOS0_MEMORY_LIMIT_PER_SHARED_SUBSCRIPTION = "shared-subscription.qos0.memory.limit.per-shared-subscription";
    public final static String SHARED_SUBSCRIPTION_DISCARD_OLDEST = "shared-subscription.discard-oldest";
    public final static String SHARED_SUBSCRIPTION_SIZE_CACHE_REFRESH_RATE = "shared-subscription.size-cache.refresh-rate";
    public final static String SHARED_SUBSCRIPTION_SIZE_CACHE_MAX_SIZE = "shared-subscription.size-cache.max-size";
    public final static String RETAINED_QUEUE_SIZE = "retained.queue-size";
    public final static String PERSISTENCE_RETAINED_MESSAGE_GET_RETRY_DELAY = "persistence.retained-message.get-retry-delay";
    public final static String RETAINED_MESSAGE_PERSISTENCE_TYPE = "retained-message-persistence.type";
    public final static String RETAINED_MESSAGE_PERSISTENCE_MEMTABLE_SIZE_PORTION = "retained-message-persistence.memtable.size-portion";
    public final static String RETAINED_MESSAGE_PERSISTENCE_BLOCK_CACHE_SIZE_PORTION = "retained-message-persistence.block-cache.size-portion";
    public final static String RETAINED_MESSAGE_PERSISTENCE_BLOCK_SIZE = "retained-message-persistence.block-size";
    public final static String MESSAGE_EXPIRY_FAST_ENABLED = "message-expiry.fast.enabled";
    public final static String MESSAGE_EXPIRY_FAST_INTERVAL = "message-expiry.fast.interval";
    public final static String MESSAGE_EXPIRY_FAST_CACHE_LIMIT = "message-expiry.fast.cache.limit";
    public final static String PERSISTENCE_ROCKSDB_STATS_PERSIST_PERIOD = "persistence.rocksdb.stats-persist-period";
    public final static String PERSISTENCE_ROCKSDB_MAX_LOG_FILE_SIZE = "persistence.rocksdb.max-log-file-size";
    public final static String PERSISTENCE_ROCKSDB_LOG_FILE_NUMBER = "persistence.rocksdb.log-file-number";
    public final static String PERSISTENCE_ROCKSDB_STATS_HISTORY_BUFFER_SIZE = "persistence.rocksdb.stats-history-buffer-size";
    public final static String PAYLOAD_CACHE_DURATION = "payload_cache.duration";
    public final static String PAYLOAD_CACHE_SIZE = "payload_cache.size";
    public final static String PAYLOAD_CACHE_CONCURRENCY_LEVEL = "payload_cache.concurrency_level";
    public final static String PAYLOAD_PERSISTENCE_CLEANUP_SCHEDULE = "payload_persistence.cleanup_schedule";
    public final static String PAYLOAD_PERSISTENCE_CLEANUP_DELAY = "payload_persistence.cleanup_delay";
    public final static String PAYLOAD_PERSISTENCE_BUCKET_COUNT = "payload_persistence.bucket_count";
    public final static String PAYLOAD_PERSISTENCE_CLEANUP_THREADS = "payload_persistence.cleanup_threads";
    public final static String PAYLOAD_PERSISTENCE_SUSPECTED_CHECK_SCHEDULE = "payload_persistence.suspected_check.schedule";
    public final static String PAYLOAD_PERSISTENCE_LOG_STACKTRACE = "payload_persistence.log.stacktrace";
    public final static String PAYLOAD_PERSISTENCE_VERIFY_REFERENCE_COUNT_PERIODICALLY = "payload_persistence.verify_reference_count_periodically";
    public final static String PAYLOAD_PERSISTENCE_REFERENCE_COUNT_VERIFICATION_DELAY = "payload_persistence.reference_count_verification_delay";
    /**
     * This key and the memtable key after it begin with payload-persistence, with a hyphen, while
     * the other payload persistence keys around them begin with payload_persistence, with an
     * underscore. The two prefixes are different strings, so a search of the map by prefix finds
     * the two groups separately.
     */
    public final static String PAYLOAD_PERSISTENCE_TYPE = "payload-persistence.type";
    public final static String PAYLOAD_PERSISTENCE_MEMTABLE_SIZE_PORTION = "payload-persistence.memtable.size-portion";
    public final static String PAYLOAD_PERSISTENCE_BLOCK_CACHE_SIZE_PORTION = "payload_persistence.block-cache.size-portion";
    public final static String PAYLOAD_PERSISTENCE_BLOCK_SIZE = "payload_persistence.block-size";
    public final static String CONTROL_CENTER_DEFAULT_DATA_STORE_ENABLED = "control-center.default.data.store.enabled";
    public final static String CONTROL_CENTER_DEFAULT_PORT = "control-center.default.port";
    public final static String CONTROL_CENTER_DEFAULT_BIND_ADDRESS = "control-center.default.bind.address";
    public final static String CONTROL_CENTER_PRODUCTION_MODE = "control-center.production.mode";
    public final static String CONTROL_CENTER_LEGACY_PROPERTY_TO_STRING = "control-center.legacy.property.to.string";
    public final static String CONTROL_CENTER_CLOSE_IDLE_SESSIONS = "control-center.close.idle.sessions";
    public final static String CONTROL_CENTER_IDLE_SESSION_TIMEOUT = "control-center.idle.session.timeout";
    public final static String CONTROL_CENTER_SECURE_SCHEME = "control-center.secure.scheme";
    public final static String CONTROL_CENTER_SECURE_OUTPUT_BUFFER_SIZE = "control-center.secure.output.buffer.size";
    public final static String CONTROL_CENTER_SECURE_REQUEST_HEADER_SIZE = "control-center.secure.request.header.size";
    public final static String CONTROL_CENTER_SECURE_RESPONSE_HEADER_SIZE = "control-center.secure.response.header.size";
    public final static String CONTROL_CENTER_SECURE_SEND_SERVER_VERSION = "control-center.secure.send.server.version";
    public final static String CONTROL_CENTER_SECURE_SEND_DATE_HEADER = "control-center.secure.send.date.header";
    public final static String CONTROL_CENTER_DEFAULT_USER_NAME = "control-center.default.user.name";
    public final static String CONTROL_CENTER_DEFAULT_USER_PASSWORD = "control-center.default.user.password";
    public final static String CONTROL_CENTER_THREAD_POOL_SIZE_MAXIMUM = "control-center.thread-pool.size.maximum";
    public final static String CONTROL_CENTER_THREAD_POOL_KEEP_ALIVE_SECONDS = "control-center.thread-pool.keep.alive.seconds";
    public final static String CONTROL_CENTER_INFORMATION_THREAD_POOL_SIZE_MAXIMUM = "control-center.information.thread-pool.size.maximum";
    public final static String CONTROL_CENTER_INFORMATION_THREAD_POOL_KEEP_ALIVE_SECONDS = "control-center.information.thread-pool.keep.alive.seconds";
    public final static String CONTROL_CENTER_CLIENTS_PERSISTENCE_NAME = "control-center.clients.persistence.name";
    public final static String CONTROL_CENTER_RETAINED_MESSAGES_PERSISTENCE_NAME = "control-center.retained-messages.persistence.name";
    public final static String CONTROL_CENTER_SHARED_SUBSCRIPTION_PERSISTENCE_NAME = "control-center.shared-subscription.persistence.name";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_JMX = "control-center.information.persistence.environment.jmx";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_TYPE = "control-center.information.persistence.environment.gc.type";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_DELETION_DELAY = "control-center.information.persistence.environment.gc.deletion.delay";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_RUN_PERIOD = "control-center.information.persistence.environment.gc.run.period";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_FILES_INTERVAL = "control-center.information.persistence.environment.gc.files.interval";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_MIN_AGE = "control-center.information.persistence.environment.gc.min.age";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_SYNC_PERIOD = "control-center.information.persistence.environment.sync.period";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_DURABLE_WRITES = "control-center.information.persistence.environment.durable.writes";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENTITY_ITERABLE_CACHE_SIZE = "control-center.information.persistence.entity.iterable.cache.size";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENTITY_ITERABLE_CACHE_THREAD_COUNT = "control-center.information.persistence.entity.iterable.cache.thread_count";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_ENTITY_ITERABLE_CACHE_DIRECT_VALUE_MAX_SIZE = "control-center.information.persistence.entity.iterable.cache.direct.value.max.size";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_GATHER_STATISTICS = "control-center.information.persistence.gather.statistics";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_MANAGEMENT = "control-center.information.persistence.management";
    public final static String CONTROL_CENTER_INFORMATION_PERSISTENCE_MIN_DISK_SPACE = "control-center.information.persistence.min.disk.space";
    public final static String CONTROL_CENTER_DASHBOARD_METRICS_WRITE_DELAY = "control-center.dashboard.metrics.write.delay";
    public final static String CONTROL_CENTER_DASHBOARD_ATTENTION_LOG_WRITE_DELAY = "control-center.dashboard.attention_log.write.delay";
    public final static String CONTROL_CENTER_DASHBOARD_TAB_PLOT_COUNT_MAX = "control-center.dashboard.tab.plot_count_max";
    public final static String CONTROL_CENTER_DASHBOARD_TAB_PLOT_INTERVAL = "control-center.dashboard.tab.plot_interval";
    public final static String CONTROL_CENTER_DASHBOARD_FULL_GRAPH_PLOT_COUNT_MAX = "control-center.dashboard.full_graph.plot_count_max";
    public final static String CONTROL_CENTER_DASHBOARD_FULL_GRAPH_PLOT_INTERVAL = "control-center.dashboard.full_graph.plot_interval";
    public final static String CONTROL_CENTER_MAX_USER_PROPERTIES_VISIBLE_COUNT = "control-center.max-user-properties-visible.count";
    public final static String CONTROL_CENTER_MAX_SESSION_ATTRIBUTES_VISIBLE_COUNT = "control-center.max-session-attributes-visible.count";
    public final static String CONTROL_CENTER_MAX_CLIENTS_VISIBLE_COUNT = "control-center.max-clients-visible.count";
    public final static String INFORMATION_STORES_SCHEDULER_READ_DELAY = "information.stores.scheduler.read.delay";
    public final static String SUPERVISION_ENABLED = "supervision.enabled";
    public final static String SUPERVISION_SCHEDULER_DELAY = "supervision.scheduler.delay";
    public final static String SUPERVISION_GLOBAL_TASKS_MAXIMUM = "supervision.global.tasks.maximum";
    public final static String SUPERVISION_GLOBAL_TASKS_MINIMUM = "supervision.global.tasks.minimum";
    public final static String OVERLOAD_PROTECTION_COUNT_NETTY_EVENTLOOP = "overload-protection.count.netty-eventloop";
    public final static String OVERLOAD_PROTECTION_COUNT_SINGLE_WRITER = "overload-protection.count.single-writer";
    public final static String OVERLOAD_PROTECTION_COUNT_SINGLE_WRITER_CALLBACK = "overload-protection.count.single-writer-callback";
    public final static String OVERLOAD_PROTECTION_COUNT_PERSISTENCE = "overload-protection.count.persistence";
    public final static String OVERLOAD_PROTECTION_COUNT_EXTENSION = "overload-protection.count.extension";
    public final static String PUBLISH_SERVICE_ADD_CREDITS_RATE = "publish.service.add-credits.rate";
    public final static String INITIAL_CLIENT_CREDITS_PUBLISH = "initial.client-credits.publish";
    public final static String INITIAL_CLIENT_CREDITS_PER_TICK = "initial.client-credits.per-tick";
    public final static String PUBLISH_COST_DEFAULT = "publish.cost.default";
    public final static String RETAINED_PUBLISH_FACTOR = "retained.publish.factor";
    public final static String MOVING_AVERAGE_WINDOW_SIZE = "moving.average.window.size";
    public final static String MIN_SUBSCRIBER_COUNT_FACTOR = "min.subscriber.count.factor";
    public final static String RECEIVE_BYTE_BUFFER_SIZE = "receive.byte.buffer-size";
    public final static String MOVING_AVERAGE_COUNT = "moving.average.count";
    public final static String MINIMUM_AMOUNT_OF_CLIENTS_FOR_MATH_LOG_CALCULATION = "minimum.amount-of-clients.for.math-log-calculation";
    public final static String THROTTLED_CLIENTS_SIZE_FACTOR_GREATER_THAN = "throttled-clients.size-factor.greater-than";
    public final static String THROTTLED_CLIENTS_SIZE_FACTOR_LESS_OR_EQUAL = "throttled-clients.size-factor.less-or-equal";
    public final static String ADD_CREDITS_RANDOM_FACTOR_PERCENTAGE = "add-credits.random-factor.percentage";
    public final static String RESET_AUTO_READ_CREDITS_DIVISOR = "reset-auto-read.credits-divisor";
    public final static String XODUS_LOG_CACHE_USE_NIO = "xodus.log-cache.use-nio";
    /**
     * These three keys and the shared_subscriber_cache keys below use underscore prefixes. Those
     * strings are distinct from the hyphenated shared-subscription keys above, so entries in the
     * two sets never replace one another in the map.
     */
    public final static String SHARED_SUBSCRIPTION_CACHE_DURATION = "shared_subscription_cache.duration";
    public final static String SHARED_SUBSCRIPTION_CACHE_SIZE = "shared_subscription_cache.size";
    public final static String SHARED_SUBSCRIPTION_CACHE_CONCURRENCY_LEVEL = "shared_subscription_cache.concurrency_level";
    public final static String SHARED_SUBSCRIBER_CACHE_DURATION = "shared_subscriber_cache.duration";
    public final static String SHARED_SUBSCRIBER_CACHE_SIZE = "shared_subscriber_cache.size";
    public final static String SHARED_SUBSCRIBER_CACHE_CONCURRENCY_LEVEL = "shared_subscriber_cache.concurrency_level";
    public final static String CLEANUP_JOB_SCHEDULE = "cleanup_job.schedule";
    public final static String CLEANUP_JOB_PARALLELISM = "cleanup_job.parallelism";
    public final static String TOMBSTONE_MAX_AGE = "tombstone.max_age";
    public final static String VECTOR_CLOCK_IGNORE_THRESHOLD = "vector-clock.ignore-threshold";
    public final static String VECTOR_CLOCK_IGNORE_SCHEDULE = "vector-clock.ignore-schedule";
    public final static String OFFLINE_NODE_MAX_AGE = "offline-node.max-age";
    public final static String NETTY_EPOLL_ENABLED = "netty.epoll-enabled";
    public final static String MQTT_CONNECTION_KEEP_ALIVE_FACTOR = "mqtt.connection.keep-alive.factor";
    public final static String MQTT_ALLOW_DOLLAR_TOPICS = "mqtt.allow-dollar-topics";
    public final static String MQTT_EVENT_EXECUTOR_THREAD_COUNT = "mqtt.event-executor-thread-count";
    public final static String CONNECT_THROTTLING_INFLIGHT_TO_QUEUE = "connect_throttling.inflight_to_queue";
    public final static String CONNECT_THROTTLING_TIMEOUT_FACTOR = "connect_throttling.timeout_factor";
    public final static String CONNECT_THROTTLING_FEEDBACK_TO_TIME_BETWEEN = "connect_throttling.feedback_to_time_between";
    public final static String EVENT_LOOP_GROUP_SHUTDOWN_TIMEOUT = "event-loop-group.shutdown.timeout";
    public final static String MESSAGE_ORDERING_QOS_ZERO = "message-ordering.qos.zero";
    public final static String DROP_MESSAGES_QOS_ZERO = "drop-messages.qos.zero";
    public final static String MESSAGE_ID_PRODUCER_LOCK_SIZE = "message-id-producer.lock.size";
    public final static String CLUSTER_RETRY_INTERVAL_REPLICATION_FINISHED = "cluster.retry_interval.replication_finished";
    public final static String CLUSTER_CONNECT_TIMEOUT = "cluster.connect.timeout";
    public final static String CLUSTER_REQUEST_DEFAULT_TIMEOUT = "cluster.request.default_timeout";
    public final static String CLUSTER_THREAD_POOL_SIZE_MAXIMUM = "cluster.thread-pool.size.maximum";
    public final static String CLUSTER_PUBLISH_ID_CACHE_DURATION = "cluster.publish_id_cache.duration";
    public final static String CLUSTER_PUBLISH_ID_CACHE_SIZE = "cluster.publish_id_cache.size";
    public final static String CLUSTER_MERGE_JOIN_LEAVE_LOG_INTERVAL = "cluster.merge-join-leave.log-interval";
    public final static String LWT_DELAY_CHECK_SCHEDULE = "lwt.delay-check-schedule";
    /**
     * A single hyphenated segment with no dots, whereas the sibling key on the next line is
     * dot-separated. The two keys share no common prefix, so matching by prefix cannot pick them
     * up together.
     */
    public final static String ACKNOWLEDGE_AFTER_STORING_IN_PERSISTENCE = "acknowledge-after-storing-in-persistence";
    public final static String ACKNOWLEDGE_AFTER_REPLICATION = "acknowledge.after.replication";
    public final static String CLUSTER_DISCOVERY_EXTENSIONS_RELOAD_INTERVAL = "cluster.discovery.extensions.reload-interval";
    public final static String CLUSTER_DISCOVERY_EXTENSIONS_INIT_TIMEOUT = "cluster.discovery.extensions.init-timeout";
    public final static String CLUSTER_DISCOVERY_EXTENSIONS_CALLBACK_ADDED_TIMEOUT = "cluster.discovery.extensions.callback-added-timeout";
    public final static String EXECUTOR_SAMPLING_RATE = "executor.sampling-rate";
    public final static String LISTENER_SOCKET_RECEIVE_BUFFER_SIZE = "listener.socket.receive-buffer-size";
    public final static String LISTENER_SOCKET_SEND_BUFFER_SIZE = "listener.socket.send-buffer-size";
    public final static String LISTENER_CLIENT_WRITE_BUFFER_HIGH_THRESHOLD = "listener.client-write-buffer.high-threshold";
    public final static String LISTENER_CLIENT_WRITE_BUFFER_LOW_THRESHOLD = "listener.client-write-buffer.low-threshold";
    public final static String LISTENER_SOCKET_RECEIVE_BUFFER_SIZE_FALLBACK = "listener.socket.receive-buffer-size.fallback";
    public final static String LISTENER_SOCKET_RECEIVE_BUFFER_SIZE_WHILE_SUSPENDED = "listener.socket.receive-buffer-size.while-suspended";
    public final static String OUTGOING_BANDWIDTH_THROTTLING_DEFAULT = "outgoing.bandwidth-throttling.default";
    public final static String PUBLISH_EXPIRE_INFLIGHT_MESSAGES = "publish.expire-inflight-messages";
    public final static String PUBLISH_EXPIRE_INFLIGHT_PUBREL = "publish.expire-inflight-pubrel";
    public final static String CONNECT_REQUEST_QUEUE_MAX_SIZE = "connect-request.queue.max-size";
    public final static String SSL_RELOAD_ENABLED = "ssl.reload_enabled";
    public final static String SSL_RELOAD_INTERVAL = "ssl.reload_interval";
    public final static String SSL_NATIVE_ON_WINDOWS = "ssl.native_on_windows";
    public final static String STARTUP_GC = "startup.gc";
    public final static String CLUSTER_DEBUG_ENABLED = "cluster.debug.enabled";
    public final static String CLUSTER_UDP_IP_TTL = "cluster.udp.ip_ttl";
    public final static String CLUSTER_UDP_TOS = "cluster.udp.tos";
    public final static String CLUSTER_UDP_UCAST_RECV_BUF_SIZE = "cluster.udp.ucast_recv_buf_size";
    public final static String CLUSTER_UDP_UCAST_SEND_BUF_SIZE = "cluster.udp.ucast_send_buf_size";
    public final static String CLUSTER_UDP_MCAST_RECV_BUF_SIZE = "cluster.udp.mcast_recv_buf_size";
    public final static String CLUSTER_UDP_MCAST_SEND_BUF_SIZE = "cluster.udp.mcast_send_buf_size";
    public final static String CLUSTER_UDP_MAX_BUNDLE_SIZE = "cluster.udp.max_bundle_size";
    public final static String CLUSTER_UDP_THREAD_POOL_ENABLED = "cluster.udp.thread_pool_enabled";
    public final static String CLUSTER_UDP_THREAD_POOL_MIN_THREADS = "cluster.udp.thread_pool_min_threads";
    public final static String CLUSTER_UDP_THREAD_POOL_MAX_THREADS = "cluster.udp.thread_pool_max_threads";
    public final static String CLUSTER_UDP_THREAD_POOL_KEEP_ALIVE_TIME = "cluster.udp.thread_pool_keep_alive_time";
    public final static String CLUSTER_UDP_MERGE3_MIN_INTERVAL = "cluster.udp.merge3.min_interval";
    public final static String CLUSTER_UDP_MERGE3_MAX_INTERVAL = "cluster.udp.merge3.max_interval";
    public final static String CLUSTER_UDP_FD_SOCK_CLIENT_BIND_PORT = "cluster.udp.fd_sock.client_bind_port";
    public final static String CLUSTER_UDP_FD_SOCK_NUM_TRIES = "cluster.udp.fd_sock.num_tries";
    public final static String CLUSTER_UDP_VERIFY_SUSPECT_TIMEOUT = "cluster.udp.verify_suspect.timeout";
    /**
     * The UDP keys of this group are spelled nackack2, while the TCP keys further down use
     * nakack2. Deriving one key from the other by swapping udp and tcp therefore gives a string
     * that has no entry in DEFAULTS.
     */
    public final static String CLUSTER_UDP_NACKACK2_XMIT_INTERVAL = "cluster.udp.nackack2.xmit_interval";
    public final static String CLUSTER_UDP_NACKACK2_XMIT_TABLE_NUM_ROWS = "cluster.udp.nackack2.xmit_table_num_rows";
    public final static String CLUSTER_UDP_NACKACK2_XMIT_TABLE_MAX_COMPACTION_TIME = "cluster.udp.nackack2.xmit_table_max_compaction_time";
    public final static String CLUSTER_UDP_NACKACK2_USE_MCAST_XMIT = "cluster.udp.nackack2.use_mcast_xmit";
    public final static String CLUSTER_UDP_NACKACK2_DISCARD_DELIVERED_MSGS = "cluster.udp.nackack2.discard_delivered_msgs";
    public final static String CLUSTER_UDP_UNICAST3_XMIT_INTERVAL = "cluster.udp.unicast3.xmit_interval";
    public final static String CLUSTER_UDP_UNICAST3_XMIT_TABLE_NUM_ROWS = "cluster.udp.unicast3.xmit_table_num_rows";
    public final static String CLUSTER_UDP_UNICAST3_XMIT_TABLE_MSGS_PER_ROW = "cluster.udp.unicast3.xmit_table_msgs_per_row";
    public final static String CLUSTER_UDP_UNICAST3_XMIT_TABLE_MAX_COMPACTION_TIME = "cluster.udp.unicast3.xmit_table_max_compaction_time";
    public final static String CLUSTER_UDP_UNICAST3_CONN_EXPIRY_TIMEOUT = "cluster.udp.unicast3.conn_expiry_timeout";
    public final static String CLUSTER_UDP_STABLE_STABILITY_DELAY = "cluster.udp.stable.stability_delay";
    public final static String CLUSTER_UDP_STABLE_DESIRED_AVG_GOSSIP = "cluster.udp.stable.desired_avg_gossip";
    public final static String CLUSTER_UDP_STABLE_MAX_BYTES = "cluster.udp.stable.max_bytes";
    public final static String CLUSTER_UDP_GMS_PRINT_LOCAL_ADDR = "cluster.udp.gms.print_local_addr";
    public final static String CLUSTER_UDP_GMS_JOIN_TIMEOUT = "cluster.udp.gms.join_timeout";
    public final static String CLUSTER_UDP_UFC_MAX_CREDITS = "cluster.udp.ufc.max_credits";
    public final static String CLUSTER_UDP_UFC_MIN_THRESHOLD = "cluster.udp.ufc.min_threshold";
    public final static String CLUSTER_UDP_MFC_MAX_CREDITS = "cluster.udp.mfc.max_credits";
    public final static String CLUSTER_UDP_MFC_MIN_THRESHOLD = "cluster.udp.mfc.min_threshold";
    public final static String CLUSTER_UDP_FRAG2_FRAG_SIZE = "cluster.udp.frag2.frag_size";
    public final static String CLUSTER_UDP_RSVP_RESEND_INTERVAL = "cluster.udp.rsvp.resend_interval";
    public final static String CLUSTER_UDP_RSVP_TIMEOUT = "cluster.udp.rsvp.timeout";
    public final static String CLUSTER_TCP_RECV_BUF_SIZE = "cluster.tcp.recv_buf_size";
    public final static String CLUSTER_TCP_SEND_BUF_SIZE = "cluster.tcp.send_buf_size";
    public final static String CLUSTER_TCP_MAX_BUNDLE_SIZE = "cluster.tcp.max_bundle_size";
    public final static String CLUSTER_TCP_BUNDLE_SIZE = "cluster.tcp.bundle_size";
    public final static String CLUSTER_TCP_SOCK_CONN_TIMEOUT = "cluster.tcp.sock_conn_timeout";
    public final static String CLUSTER_TCP_THREAD_POOL_ENABLED = "cluster.tcp.thread_pool_enabled";
    public final static String CLUSTER_TCP_THREAD_POOL_MIN_THREADS = "cluster.tcp.thread_pool_min_threads";
    public final static String CLUSTER_TCP_THREAD_POOL_MAX_THREADS = "cluster.tcp.thread_pool_max_threads";
    public final static String CLUSTER_TCP_THREAD_POOL_KEEP_ALIVE_TIME = "cluster.tcp.thread_pool_keep_alive_time";
    public final static String CLUSTER_TCP_MERGE3_MIN_INTERVAL = "cluster.tcp.merge3.min_interval";
    public final static String CLUSTER_TCP_MERGE3_MAX_INTERVAL = "cluster.tcp.merge3.max_interval";
    public final static String CLUSTER_TCP_VERIFY_SUSPECT_TIMEOUT = "cluster.tcp.verify_suspect.timeout";
    public final static String CLUSTER_TCP_FD_SOCK_CLIENT_BIND_PORT = "cluster.tcp.fd_sock.client_bind_port";
    public final static String CLUSTER_TCP_FD_SOCK_NUM_TRIES = "cluster.tcp.fd_sock.num_tries";
    public final static String CLUSTER_TCP_NAKACK2_USE_MCAST_XMIT = "cluster.tcp.nakack2.use_mcast_xmit";
    public final static String CLUSTER_TCP_NAKACK2_DISCARD_DELIVERED_MSGS = "cluster.tcp.nakack2.discard_delivered_msgs";
    public final static String CLUSTER_TCP_STABLE_STABILITY_DELAY = "cluster.tcp.stable.stability_delay";
    public final static String CLUSTER_TCP_STABLE_DESIRED_AVG_GOSSIP = "cluster.tcp.stable.desired_avg_gossip";
    public final static String CLUSTER_TCP_STABLE_MAX_BYTES = "cluster.tcp.stable.max_bytes";
    public final static String CLUSTER_TCP_GMS_PRINT_LOCAL_ADDR = "cluster.tcp.gms.print_local_addr";
    public final static String CLUSTER_TCP_GMS_JOIN_TIMEOUT = "cluster.tcp.gms.join_timeout";
    public final static String CLUSTER_TCP_MFC_MAX_CREDITS = "cluster.tcp.mfc.max_credits";
    public final static String CLUSTER_TCP_MFC_MIN_THRESHOLD = "cluster.tcp.mfc.min_threshold";
    public final static String CLUSTER_TCP_FRAG2_FRAG_SIZE = "cluster.tcp.frag2.frag_size";
    public final static String CLUSTER_TCP_CLIENT_BIND_PORT_ENABLED = "cluster.tcp.client_bind_port.enabled";
    public final static String SYSTEM_METRICS_ENABLED = "system.metrics.enabled";
    public final static String SYSTEM_METRICS_PROCESS_ENABLED = "system.metrics.process.enabled";
    public final static String SYSTEM_METRICS_MEMORY_ENABLED = "system.metrics.memory.enabled";
    public final static String SYSTEM_METRICS_NETWORK_ENABLED = "system.metrics.network.enabled";
    public final static String SYSTEM_METRICS_CPU_ENABLED = "system.metrics.cpu.enabled";
    public final static String SYSTEM_METRICS_DISK_ENABLED = "system.metrics.disk.enabled";
    public final static String SYSTEM_METRICS_FILESYSTEM_ENABLED = "system.metrics.filesystem.enabled";
    public final static String SYSTEM_METRICS_CACHE_TIMEOUT = "system.metrics.cache.timeout";
    public final static String METRICS_JMX_REPORTER_ENABLED = "metrics.jmx-reporter.enabled";
    public final static String DISCONNECT_WITH_REASON_CODE = "disconnect_with_reason_code";
    public final static String DISCONNECT_WITH_REASON_STRING = "disconnect_with_reason_string";
    public final static String CONNACK_WITH_REASON_CODE = "connack_with_reason_code";
    public final static String CONNACK_WITH_REASON_STRING = "connack_with_reason_string";
    public final static String USER_PROPERTIES_SIZE_MAX = "user_properties.size.max";
    public final static String TOPIC_ALIAS_GLOBAL_MEMORY_HARD_LIMIT = "topic-alias.global-memory.hard-limit";
    public final static String TOPIC_ALIAS_GLOBAL_MEMORY_SOFT_LIMIT = "topic-alias.global-memory.soft-limit";
    public final static String LOG_CLIENT_REASON_STRING_ON_DISCONNECT = "log_client_reason_string_on_disconnect";
    public final static String STATISTICS_SEND_MINUTES = "statistics.send.minutes";
    public final static String EXTENSION_TASK_QUEUE_EXECUTOR_COUNT = "extension.task-queue.executor-count";
    public final static String MANAGED_EXTENSION_THREAD_POOL_KEEP_ALIVE_SECONDS = "managed-extension.thread-pool.keep-alive.seconds";
    public final static String MANAGED_EXTENSION_EXECUTOR_THREAD_POOL_SIZE = "managed-extension-executor.thread-pool-size";
    public final static String MANAGED_EXTENSION_EXECUTOR_SHUTDOWN_TIMEOUT = "managed-extension-executor.shutdown.timeout";
    public final static String EXTENSION_SERVICE_RATE_LIMIT = "extension-service-rate-limit";
    /**
     * Two prefixes for extension consumer settings appear in this block: extension.consumer, with
     * a dot, and extension-consumer, with a hyphen, on the queue size, QoS 0 memory and discard
     * keys. Each key is matched as a whole string, so the difference matters for any lookup typed
     * by hand.
     */
    public final static String EXTENSION_CONSUMER_POLL_THRESHOLD = "extension.consumer.poll-threshold";
    public final static String EXTENSION_CONSUMER_POLL_BATCHES = "extension.consumer.poll-batches";
    public final static String EXTENSION_PLUGIN_CONSUMER_THREAD_COUNT = "extension.plugin-consumer.thread-count";
    public final static String EXTENSION_CONSUMER_QUEUE_SIZE = "extension-consumer.queue-size";
    public final static String EXTENSION_CONSUMER_QOS0_MEMORY_LIMIT_PER_CONSUMER = "extension-consumer.qos0.memory.limit.per-consumer";
    public final static String EXTENSION_CONSUMER_DISCARD_OLDEST = "extension-consumer.discard-oldest";
    public final static String EXTENSION_CLUSTER_MESSAGE_MAX_SIZE = "extension-cluster-message-max-size";
    public final static String EXTENSION_CLUSTER_MESSAGE_EXECUTOR_SHUTDOWN_TIMEOUT = "extension-cluster-message-executor.shutdown-timeout";
    public final static String ENTERPRISE_EXTENSION_TRIAL_MODE_TIMEOUT = "enterprise-extension.trial-mode.timeout";
    public final static String AUTH_ALLOW_UNAUTHENTICATED_CONNECTIONS = "auth.allow-unauthenticated-connections";
    public final static String AUTH_PROCESS_TIMEOUT = "auth.process.timeout";
    public final static String CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_GROUP_METRIC_MAP_MAX_SIZE = "control-center.local.dropped.message.group.metric.map.max.size";
    public final static String CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_CLIENT_METRIC_MAP_MAX_SIZE = "control-center.local.dropped.message.client.metric.map.max.size";
    public final static String CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_TOTAL_METRIC_MAP_MAX_SIZE = "control-center.local.dropped.message.total.metric.map.max.size";
    public final static String CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_TOTAL_METRIC_TIMESTAMP_INTERVAL = "control-center.local.dropped.message.total.metric.timestamp.interval";
    public final static String CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_TOTAL_METRIC_WRITE_SCHEDULER_DELAY = "control-center.local.dropped.message.total.metric.write.scheduler.delay";
    public final static String CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_METRIC_INITIAL_CLEAN_DELAY = "control-center.local.dropped.message.metric.initial.clean.delay";
    public final static String CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_METRIC_CLEAN_DELAY = "control-center.local.dropped.message.metric.clean.delay";
    public final static String TRACE_RECORDING_EVENTLOOP_QUEUE_SIZE = "trace-recording.eventloop.queue.size";
    public final static String TRACE_RECORDING_LOG_PAYLOADS = "trace-recording.log.payloads";
    public final static String TRACE_RECORDING_LOG_AUTH_DATA = "trace-recording.log.auth-data";
    public final static String TRACE_RECORDING_FILE_SIZE = "trace-recording.file-size";
    public final static String TRACE_RECORDING_CHUNK_FILE_SIZE = "trace-recording.chunk.file-size";
    public final static String TRACE_RECORDING_DISK_SPACE_THRESHOLD = "trace-recording.disk-space.threshold";
    public final static String DOWNLOAD_CLEAN_UP_DELAY = "download.clean-up.delay";
    public final static String CONTROL_CENTER_LICENSE_SUPPORT_EXPIRATION_THRESHOLD = "control-center.license.support.expiration.threshold";
    public final static String CONTROL_CENTER_LICENSE_EXPIRATION_THRESHOLD = "control-center.license.expiration.threshold";
    public final static String SSL_NATIVE_OCSP_REQUEST_TIMEOUT = "ssl.native.ocsp.request.timeout";
    public final static String SSL_NATIVE_OCSP_REQUEST_NONCE = "ssl.native.ocsp.request.nonce";
    public final static String SSL_NATIVE_OCSP_REQUEST_MAX_RETRIES_INVALID = "ssl.native.ocsp.request.max.retries.invalid";
    public final static String SSL_NATIVE_OCSP_REQUEST_RETRY_FAIL_INTERVAL = "ssl.native.ocsp.request.retry.fail.interval";
    public final static String SSL_NATIVE_OCSP_DIGEST_SHA256 = "ssl.native.ocsp.digest.sha256";
    public final static String LICENSE_CHECK_SCHEDULE = "license.check.schedule";
    public final static String DATA_BACKUP_XML_MAX_FILE_SIZE = "data-backup.xml.max-file-size";
    public final static String DATA_BACKUP_COLLECT_CHUNK_MAX_FILE_SIZE = "data-backup.collect-chunk.max-file-size";
    public final static String DATA_BACKUP_DISK_SPACE_THRESHOLD = "data-backup.disk-space.threshold";
    public final static String DATA_BACKUP_WRITE_EXECUTOR_POOL_SIZE = "data-backup.write-executor.pool-size";
    public final static String DATA_BACKUP_WRITE_EXECUTOR_KEEP_ALIVE = "data-backup.write-executor.keep-alive";
    public final static String DATA_EXPORT_ZIP_BUFFER_SIZE = "data-export.zip-buffer.size";
    public final static String DATA_EXPORT_STATE_CACHE_TTL = "data-export.state-cache.ttl";
    public final static String DATA_EXPORT_STATE_CACHE_SIZE = "data-export.state-cache.size";
    public final static String REST_API_DEFAULT_PORT = "rest-api.default.port";
    public final static String REST_API_DEFAULT_BIND_ADDRESS = "rest-api.default.bind.address";
    public final static String REST_API_EXECUTOR_POOL_SIZE = "rest-api.executor.pool-size";
    public final static String REST_API_PAGINATION_PAGE_SIZE_MAX = "rest-api.pagination.page-size.max";
    public final static String REST_API_PAGINATION_PAGE_SIZE_MIN = "rest-api.pagination.page-size.min";
    public final static String REST_API_PAGINATION_PAGE_SIZE_DEFAULT = "rest-api.pagination.page-size.default";
    public final static String MQTT_ADDONS_EXPIRED_MESSAGES_TOPIC_MESSAGE_EXPIRY = "mqtt-addons.expired-messages-topic.message-expiry";
    public final static String MQTT_ADDONS_DROPPED_MESSAGES_TOPIC_MESSAGE_EXPIRY = "mqtt-addons.dropped-messages-topic.message-expiry";
    public final static String MQTT_ADDONS_DROPPED_MESSAGES_TOPIC_MINIMUM_QOS = "mqtt-addons.dropped-messages-topic.minimum-qos";
    public final static String MQTT_ADDONS_DROPPED_MESSAGES_TOPIC_INCLUDE_EXPIRED_TOPIC = "mqtt-addons.dropped-messages-topic.include-expired-topic";
    public final static String CLIENT_EVENTS_LIFETIME_MAX = "client-events.lifetime.max";
    public final static String CLIENT_EVENTS_LIFETIME_MIN = "client-events.lifetime.min";
    public final static String CLIENT_EVENTS_TIME_FRAME_DURATION_BITS = "client-events.time-frame-duration-bits";
    public final static String CLIENT_EVENTS_EXPIRY_PER_TIME_FRAME = "client-events.expiry-per-time-frame";
    public final static String CLIENT_EVENTS_CLIENT_BUCKET_BITS = "client-events.client-bucket-bits";
    public final static String CLIENT_EVENTS_PERSISTENCE_BUCKET_BITS = "client-events.persistence.bucket-bits";
    public final static String CLIENT_EVENTS_PERSISTENCE_MEMTABLE_SIZE_PORTION = "client-events.persistence.memtable.size-portion";
    public final static String CLIENT_EVENTS_PERSISTENCE_BLOCK_CACHE_SIZE_PORTION = "client-events.persistence.block-cache.size-portion";
    public final static String CLIENT_EVENTS_PERSISTENCE_BLOCK_SIZE = "client-events.persistence.block-size";
    public final static String CLIENT_EVENTS_MAX_HANDLE_BITS = "client-events.max-handle-bits";
    public final static String CLIENT_EVENTS_GET_MAX_BYTES = "client-events.get.max-bytes";
    public final static String CLIENT_EVENTS_REPLICATE_MAX_BYTES = "client-events.replicate.max-bytes";
    public final static String CLIENT_EVENTS_CONTROL_CENTER_MAXIMUM_AMOUNT = "client-events.control-center.maximum-amount";


    /**
     * Filled once, during class initialization, by a single createDefaults call that runs after
     * the Windows probe. The final modifier fixes only the reference: the HashMap it refers to
     * still accepts put and remove from any class, and such a change is seen by every later reader
     * in the JVM. HashMap does no locking, so writes that overlap with reads need coordination
     * from the caller. Reads after initialization see the filled map, because completing class
     * initialization happens-before any other thread's use of the class.
     */
    public final static Map<String, String> DEFAULTS = createDefaults();

    /**
     * Builds a fresh HashMap on every call, fills it and returns it; the result is never null.
     * Package-private access, marked with Guava's VisibleForTesting, lets tests in this package
     * get an independent map to change or compare without touching DEFAULTS; the annotation only
     * documents this and enforces nothing. The processor count is read at call time, while the
     * Windows flag is the one the static block set. A new map can therefore differ from the one
     * built at initialization only in the processor-derived entries.
     */
    @VisibleForTesting
    static @NotNull Map<String, String> createDefaults() {
        // A HashMap's iteration order is unrelated to the order of the put calls below, so
        // anything that lists or prints the defaults must impose its own order. A put with a key
        // already present replaces the earlier value, so when two calls use the same key the later
        // call wins.
        final Map<String, String> map = new HashMap<>();

        // The count comes from Runtime.availableProcessors and is turned into its decimal string,
        // so a JVM reporting 8 processors gives "8". This value is the default for the shared
        // subscriber and shared subscription cache concurrency levels, the task queue executor
        // count, the managed extension executor pool size and the REST API executor pool size.
        final String cpus = Integer.toString(Runtime.getRuntime().availableProcessors());
        // Multiplied before conversion, so 8 processors yield "16" and a single processor yields
        // "2". This is the default for the MQTT event executor thread count, the single writer
        // pool size, the extension consumer thread count and the payload cleanup threads. Each of
        // the three counts calls availableProcessors separately rather than reusing one reading.
        final String cpusTimesTwo = Integer.toString(Runtime.getRuntime().availableProcessors() * 2);
        // With 8 processors this gives "32". Its one use is the persistence startup thread pool
        // size, which is therefore twice the MQTT event executor thread count when both read the
        // same processor count.
        final String cpusTimesFour = Integer.toString(Runtime.getRuntime().availableProcessors() * 4);

        // MQTT configuration
        map.put(MQTT_CONNECTION_KEEP_ALIVE_FACTOR, "1.5");
        map.put(MQTT_ALLOW_DOLLAR_TOPICS, "false");
        map.put(MQTT_EVENT_EXECUTOR_THREAD_COUNT, cpusTimesTwo);
        map.put(MQTT_INFLIGHT_MAX_WINDOW_SIZE, "50");
        // 64 is also the payload persistence bucket count. Each key holds its own string, so
        // changing one default leaves the other unchanged.
        map.put(PERSISTENCE_BUCKET_COUNT, "64");
        map.put(PERSISTENCE_SUBSCRIPTIONS_MAX_CHUNK_SIZE, "2000");
        map.put(PERSISTENCE_CLIENT_SESSIONS_MAX_CHUNK_SIZE, "2000");
        // 10485760 is 10 × 1048576, ten binary megabytes. The same number appears as the data
        // backup XML file size limit and the client events replicate byte limit.
        map.put(PERSISTENCE_RETAINED_MESSAGES_MAX_CHUNK_MEMORY, "10485760");
        map.put(SINGLE_WRITER_THREAD_POOL_SIZE, cpusTimesTwo);
        map.put(SINGLE_WRITER_CREDITS_PER_EXECUTION, "65");
        map.put(SINGLE_WRITER_CHECK_SCHEDULE, "500");

        // Decimal strings such as "2.0" need a floating-point parse, because
        // Integer.parseInt("2.0") throws NumberFormatException. The same applies to the keep-alive
        // factor "1.5", the throttled clients size factors and the "0.4" flow control thresholds
        // for UDP and TCP.
        map.put(CONNECT_THROTTLING_INFLIGHT_TO_QUEUE, "2.0");
        map.put(CONNECT_THROTTLING_FEEDBACK_TO_TIME_BETWEEN, "2.0");
        map.put(CONNECT_THROTTLING_TIMEOUT_FACTOR, "2.0");

        // Persistence Configuration
        map.put(PERSISTENCE_SHUTDOWN_GRACE_PERIOD, "2000");
        // Both shutdown timeouts default to 300, but under separate keys, one under
        // persistence.shutdown and one under persistence.startup.shutdown, so each can be changed
        // alone.
        map.put(PERSISTENCE_SHUTDOWN_TIMEOUT, "300");
        map.put(PERSISTENCE_STARTUP_SHUTDOWN_TIMEOUT, "300");
        map.put(PERSISTENCE_STARTUP_THREAD_POOL_SIZE, cpusTimesFour);

        // Xodus specific Configuration
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_JMX, "false");
        // Upper-case "DELETE" here, while the control center information store's GC type further
        // down is stored in lower case. The two defaults are equal only under a case-insensitive
        // comparison.
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_GC_TYPE, "DELETE");
        // The deletion delay of 60000 is twice the run period of 30000 on the next line. The
        // control center information store entries below repeat both numbers under their own keys.
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_GC_DELETION_DELAY, "60000");
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_GC_RUN_PERIOD, "30000");
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_GC_FILES_INTERVAL, "1");
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_GC_MIN_AGE, "2");
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_SYNC_PERIOD, "1000");
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_DURABLE_WRITES, "false");
        // Stored as "25" with no percent sign. Although the name marks it as a percentage, the
        // string holds a whole number, not a fraction such as 0.25.
        map.put(XODUS_PERSISTENCE_ENVIRONMENT_LOG_CACHE_MEMORY_PERCENTAGE, "25");

        // Message Order and Drop of QoS 0 messages
        map.put(MESSAGE_ORDERING_QOS_ZERO, "true");
        map.put(DROP_MESSAGES_QOS_ZERO, "true");

        // Event Loop Configuration
        map.put(EVENT_LOOP_GROUP_SHUTDOWN_TIMEOUT, "360");

        // Clustering Configuration
        map.put(MESSAGE_ID_PRODUCER_LOCK_SIZE, "8");

        map.put(CLUSTER_RETRY_INTERVAL_REPLICATION_FINISHED, "1000");
        map.put(CLUSTER_REQUEST_DEFAULT_TIMEOUT, "5000");
        // The connect timeout of 10000 is twice the default request timeout of 5000 set just
        // above. Neither string carries a unit, so the reader of each key decides what it counts.
        map.put(CLUSTER_CONNECT_TIMEOUT, "10000");

        // ssl reload configuration
        map.put(SSL_RELOAD_ENABLED, "true");
        map.put(SSL_RELOAD_INTERVAL, "10");
        // Fixed at "false" on every host. Unlike the network and disk metrics entries further
        // down, this value does not consult ON_WINDOWS.
        map.put(SSL_NATIVE_ON_WINDOWS, "false");

        // cluster thread pool configuration
        map.put(CLUSTER_THREAD_POOL_SIZE_MAXIMUM, "8");

        // persistence api configuration
        map.put(PERSISTENCE_CLOSE_RETRY_MAX_RETRIES, "500");
        map.put(PERSISTENCE_CLOSE_RETRY_INTERVAL, "100");
        map.put(PERSISTENCE_BUCKET_EXECUTOR_SIZE, "1");
        map.put(PERSISTENCE_BUCKET_EXECUTOR_TIMEOUT, "60");
        map.put(PERSISTENCE_CONNECTED_CLIENTS_TOPIC_TREE_REPLICATION_BATCH_SIZE, "10000");
        // 10240 is 10 × 1024.
        map.put(PERSISTENCE_CONNECTION_ATTRIBUTE_VALUE_MAX_SIZE, "10240");
        map.put(TOPIC_TREE_CLEANUP_CHUNK_SIZE, "100");
        map.put(TOPIC_TREE_DISTRIBUTION_LEVEL, "3");
        map.put(PERSISTENCE_BATCHED_READ_COUNT, "100");
        // 163840 is 160 × 1024, 1638.4 times the general batched read count of 100 set just above.
        map.put(PERSISTENCE_RETAINED_BATCHED_READ_COUNT, "163840");

        map.put(CLUSTER_PUBLISH_ID_CACHE_DURATION, "150");
        map.put(CLUSTER_PUBLISH_ID_CACHE_SIZE, "1000000");
        map.put(CLUSTER_MERGE_JOIN_LEAVE_LOG_INTERVAL, "10000");
        map.put(LWT_DELAY_CHECK_SCHEDULE, "1");

        map.put(CLUSTER_DISCOVERY_EXTENSIONS_RELOAD_INTERVAL, "60");
        // The init timeout and the callback-added timeout on the next line are both 120, twice the
        // reload interval of 60 above.
        map.put(CLUSTER_DISCOVERY_EXTENSIONS_INIT_TIMEOUT, "120");
        map.put(CLUSTER_DISCOVERY_EXTENSIONS_CALLBACK_ADDED_TIMEOUT, "120");

        // configuration for consumer threads
        map.put(EXTENSION_PLUGIN_CONSUMER_THREAD_COUNT, cpusTimesTwo);
        // 500000 matches the shared subscription queue size default, but the two keys are
        // independent entries.
        map.put(EXTENSION_CONSUMER_QUEUE_SIZE, "500000");
        // 52428800 is 50 × 1048576, so the 50MB in the comment is in binary units. The same number
        // is the shared subscription QoS 0 limit and the topic alias soft limit.
        map.put(EXTENSION_CONSUMER_QOS0_MEMORY_LIMIT_PER_CONSUMER, "52428800"); // 50MB
        map.put(EXTENSION_CONSUMER_DISCARD_OLDEST, "false");

        // allow executor sampling
        map.put(EXECUTOR_SAMPLING_RATE, "10");

        // allow configuring the payload cache
        map.put(PAYLOAD_CACHE_DURATION, "10000");
        map.put(PAYLOAD_CACHE_SIZE, "10000");
        // Fixed at 16, unlike the shared subscriber and shared subscription cache concurrency
        // levels, which follow the processor count.
        map.put(PAYLOAD_CACHE_CONCURRENCY_LEVEL, "16");

        // allow configuring the payload cleanup scheduler
        map.put(PAYLOAD_PERSISTENCE_CLEANUP_SCHEDULE, "250");
        // The cleanup delay of 2000 is eight times the cleanup schedule of 250 on the previous
        // line.
        map.put(PAYLOAD_PERSISTENCE_CLEANUP_DELAY, "2000");
        map.put(PAYLOAD_PERSISTENCE_CLEANUP_THREADS, cpusTimesTwo);
        map.put(PAYLOAD_PERSISTENCE_BUCKET_COUNT, "64");
        map.put(PAYLOAD_PERSISTENCE_VERIFY_REFERENCE_COUNT_PERIODICALLY, "false");
        map.put(PAYLOAD_PERSISTENCE_REFERENCE_COUNT_VERIFICATION_DELAY, "150");
        map.put(PAYLOAD_PERSISTENCE_SUSPECTED_CHECK_SCHEDULE, "3600"); // 1 hour
        map.put(PAYLOAD_PERSISTENCE_LOG_STACKTRACE, "false");

        // allow configuring nio channel log cache
        map.put(XODUS_LOG_CACHE_USE_NIO, "true");

        // shared subscription cache configuration
        map.put(SHARED_SUBSCRIBER_CACHE_DURATION, "1000");
        map.put(SHARED_SUBSCRIBER_CACHE_SIZE, "10000");
        map.put(SHARED_SUBSCRIBER_CACHE_CONCURRENCY_LEVEL, cpus);

        map.put(SHARED_SUBSCRIPTION_CACHE_DURATION, "1000");
        map.put(SHARED_SUBSCRIPTION_CACHE_SIZE, "10000");
        map.put(SHARED_SUBSCRIPTION_CACHE_CONCURRENCY_LEVEL, cpus);

        // cleanup job configuration
        map.put(CLEANUP_JOB_SCHEDULE, "4");  // hours
        map.put(CLEANUP_JOB_PARALLELISM, "1");
        map.put(TOMBSTONE_MAX_AGE, "18000"); // 5 hours in seconds
        map.put(VECTOR_CLOCK_IGNORE_THRESHOLD, "14400"); // 4 hours in seconds
        map.put(VECTOR_CLOCK_IGNORE_SCHEDULE, "360");
        map.put(OFFLINE_NODE_MAX_AGE, "18000");  // 5 hours in seconds

        // Stored as "true" on every platform. The map does not tie this key to ON_WINDOWS the way
        // it does for the network and disk metrics.
        map.put(NETTY_EPOLL_ENABLED, "true");

        // full startup GC only in startup
        map.put(STARTUP_GC, "true");

        // control center configuration
        map.put(CONTROL_CENTER_DEFAULT_DATA_STORE_ENABLED, "true");
        map.put(CONTROL_CENTER_DEFAULT_PORT, "8080");
        map.put(CONTROL_CENTER_DEFAULT_BIND_ADDRESS, "127.0.0.1");
        map.put(CONTROL_CENTER_PRODUCTION_MODE, "true");
        map.put(CONTROL_CENTER_LEGACY_PROPERTY_TO_STRING, "true");
        map.put(CONTROL_CENTER_CLOSE_IDLE_SESSIONS, "true");
        // 14400 equals 4 × 3600. It is the same number as the vector clock ignore threshold, whose
        // comment gives it in seconds; this key's own string carries no unit.
        map.put(CONTROL_CENTER_IDLE_SESSION_TIMEOUT, "14400");
        map.put(CONTROL_CENTER_SECURE_SCHEME, "https");
        // 32768 is 32 × 1024, four times the 8192 request and response header sizes on the next
        // two lines.
        map.put(CONTROL_CENTER_SECURE_OUTPUT_BUFFER_SIZE, "32768");
        // 8192 is 8 × 1024, the same as the response header size below.
        map.put(CONTROL_CENTER_SECURE_REQUEST_HEADER_SIZE, "8192");
        map.put(CONTROL_CENTER_SECURE_RESPONSE_HEADER_SIZE, "8192");
        map.put(CONTROL_CENTER_SECURE_SEND_SERVER_VERSION, "true");
        map.put(CONTROL_CENTER_SECURE_SEND_DATE_HEADER, "false");

        map.put(CONTROL_CENTER_DEFAULT_USER_NAME, "admin");
        map.put(CONTROL_CENTER_DEFAULT_USER_PASSWORD, "a68d23045829634737a59e501d4086f9444c95f379fb0208ba5ccb485eb7c0d1");
        // The control center pool maximum of 4 is twice the information pool maximum of 2 set two
        // lines down. Both pools share a keep-alive of 30.
        map.put(CONTROL_CENTER_THREAD_POOL_SIZE_MAXIMUM, "4");
        map.put(CONTROL_CENTER_THREAD_POOL_KEEP_ALIVE_SECONDS, "30");
        map.put(CONTROL_CENTER_INFORMATION_THREAD_POOL_SIZE_MAXIMUM, "2");
        map.put(CONTROL_CENTER_INFORMATION_THREAD_POOL_KEEP_ALIVE_SECONDS, "30");

        map.put(CONTROL_CENTER_CLIENTS_PERSISTENCE_NAME, "control-center-clients-session-persistence");
        map.put(CONTROL_CENTER_RETAINED_MESSAGES_PERSISTENCE_NAME, "control-center-retained-messages-persistence");
        map.put(CONTROL_CENTER_SHARED_SUBSCRIPTION_PERSISTENCE_NAME, "control-center-shared-subscriptions-persistence");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_JMX, "false");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_TYPE, "delete");
        // This entry and the run period, files interval, minimum age, sync period and durable
        // writes entries after it repeat the xodus environment values above under keys of their
        // own. Changing the main xodus environment set therefore leaves these at 60000, 30000, 1,
        // 2, 1000 and false.
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_DELETION_DELAY, "60000");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_RUN_PERIOD, "30000");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_FILES_INTERVAL, "1");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_GC_MIN_AGE, "2");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_SYNC_PERIOD, "1000");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENVIRONMENT_DURABLE_WRITES, "false");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENTITY_ITERABLE_CACHE_SIZE, "1024");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENTITY_ITERABLE_CACHE_THREAD_COUNT, "1");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_ENTITY_ITERABLE_CACHE_DIRECT_VALUE_MAX_SIZE, "512");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_GATHER_STATISTICS, "false");
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_MANAGEMENT, "false");
        // 2147483648 is 2^31, one more than Integer.MAX_VALUE (2147483647). Integer.parseInt
        // rejects this string with NumberFormatException; it fits only a long or wider parse.
        map.put(CONTROL_CENTER_INFORMATION_PERSISTENCE_MIN_DISK_SPACE, "2147483648"); // 2GiB
        map.put(CONTROL_CENTER_DASHBOARD_METRICS_WRITE_DELAY, "5000");
        map.put(CONTROL_CENTER_DASHBOARD_ATTENTION_LOG_WRITE_DELAY, "5000");
        // The tab plots and the full graph plots share the same defaults, 360 and 10000. The
        // dropped message total metric map size and timestamp interval further down use the same
        // pair.
        map.put(CONTROL_CENTER_DASHBOARD_TAB_PLOT_COUNT_MAX, "360");
        map.put(CONTROL_CENTER_DASHBOARD_TAB_PLOT_INTERVAL, "10000");
        map.put(CONTROL_CENTER_DASHBOARD_FULL_GRAPH_PLOT_COUNT_MAX, "360");
        map.put(CONTROL_CENTER_DASHBOARD_FULL_GRAPH_PLOT_INTERVAL, "10000");
        map.put(CONTROL_CENTER_MAX_USER_PROPERTIES_VISIBLE_COUNT, "500");
        map.put(CONTROL_CENTER_MAX_SESSION_ATTRIBUTES_VISIBLE_COUNT, "100");
        map.put(CONTROL_CENTER_MAX_CLIENTS_VISIBLE_COUNT, "100");
        map.put(INFORMATION_STORES_SCHEDULER_READ_DELAY, "5000");

        // supervision extension configuration
        map.put(SUPERVISION_ENABLED, "true");
        map.put(SUPERVISION_SCHEDULER_DELAY, "100");
        // The maximum of 75000 is 200 times the minimum of 375 on the next line.
        map.put(SUPERVISION_GLOBAL_TASKS_MAXIMUM, "75000");
        map.put(SUPERVISION_GLOBAL_TASKS_MINIMUM, "375");

        // overload protection configuration
        map.put(OVERLOAD_PROTECTION_COUNT_NETTY_EVENTLOOP, "true");
        map.put(OVERLOAD_PROTECTION_COUNT_SINGLE_WRITER, "true");
        map.put(OVERLOAD_PROTECTION_COUNT_SINGLE_WRITER_CALLBACK, "true");
        map.put(OVERLOAD_PROTECTION_COUNT_PERSISTENCE, "true");
        map.put(OVERLOAD_PROTECTION_COUNT_EXTENSION, "true");

        // configuration for flow control
        map.put(PUBLISH_SERVICE_ADD_CREDITS_RATE, "200");
        // 50000 initial credits equal ten times the default publish cost of 5000 and twenty-five
        // times the per-tick amount of 2000 on the next line.
        map.put(INITIAL_CLIENT_CREDITS_PUBLISH, "50000");
        map.put(INITIAL_CLIENT_CREDITS_PER_TICK, "2000");
        map.put(PUBLISH_COST_DEFAULT, "5000");
        map.put(RETAINED_PUBLISH_FACTOR, "1");
        map.put(MOVING_AVERAGE_WINDOW_SIZE, "25");
        map.put(MOVING_AVERAGE_COUNT, "10000");
        map.put(RESET_AUTO_READ_CREDITS_DIVISOR, "1");
        // The greater-than factor of 2.0 is below the less-or-equal factor of 5.0 on the next
        // line. Both need a decimal parse.
        map.put(THROTTLED_CLIENTS_SIZE_FACTOR_GREATER_THAN, "2.0");
        map.put(THROTTLED_CLIENTS_SIZE_FACTOR_LESS_OR_EQUAL, "5.0");
        map.put(ADD_CREDITS_RANDOM_FACTOR_PERCENTAGE, "50");
        map.put(MINIMUM_AMOUNT_OF_CLIENTS_FOR_MATH_LOG_CALCULATION, "100");
        map.put(MIN_SUBSCRIBER_COUNT_FACTOR, "10");
        // 1536 is 1.5 × 1024.
        map.put(RECEIVE_BYTE_BUFFER_SIZE, "1536");

        // configuration for JGroups
        map.put(CLUSTER_DEBUG_ENABLED, "false");
        map.put(CLUSTER_UDP_IP_TTL, "4");
        map.put(CLUSTER_UDP_TOS, "8");
        // Five million in decimal, 5000000, not the binary 5242880 (5 × 1048576) used for several
        // other sizes in this map. All four UDP socket buffer entries share this number, and the
        // TCP buffers below are ten times larger.
        map.put(CLUSTER_UDP_UCAST_RECV_BUF_SIZE, "5000000");
        map.put(CLUSTER_UDP_UCAST_SEND_BUF_SIZE, "5000000");
        map.put(CLUSTER_UDP_MCAST_RECV_BUF_SIZE, "5000000");
        map.put(CLUSTER_UDP_MCAST_SEND_BUF_SIZE, "5000000");
        // 64000 is a decimal figure, not 65536. TCP uses the same maximum bundle size below.
        map.put(CLUSTER_UDP_MAX_BUNDLE_SIZE, "64000");
        map.put(CLUSTER_UDP_THREAD_POOL_ENABLED, "true");
        // A minimum of 2 and a maximum of 8 threads, the same pair as the TCP thread pool and the
        // same maximum as the cluster thread pool size default. The keep-alive of 5000 is shared
        // with TCP as well.
        map.put(CLUSTER_UDP_THREAD_POOL_MIN_THREADS, "2");
        map.put(CLUSTER_UDP_THREAD_POOL_MAX_THREADS, "8");
        map.put(CLUSTER_UDP_THREAD_POOL_KEEP_ALIVE_TIME, "5000");
        // The merge3 minimum of 10000 is a third of the maximum of 30000, and TCP repeats both
        // numbers.
        map.put(CLUSTER_UDP_MERGE3_MIN_INTERVAL, "10000");
        map.put(CLUSTER_UDP_MERGE3_MAX_INTERVAL, "30000");
        map.put(CLUSTER_UDP_FD_SOCK_CLIENT_BIND_PORT, "0");
        map.put(CLUSTER_UDP_FD_SOCK_NUM_TRIES, "3");
        map.put(CLUSTER_UDP_VERIFY_SUSPECT_TIMEOUT, "1500");
        map.put(CLUSTER_UDP_NACKACK2_XMIT_INTERVAL, "500");
        map.put(CLUSTER_UDP_NACKACK2_XMIT_TABLE_NUM_ROWS, "100");
        map.put(CLUSTER_UDP_NACKACK2_XMIT_TABLE_MAX_COMPACTION_TIME, "30000");
        map.put(CLUSTER_UDP_NACKACK2_USE_MCAST_XMIT, "false");
        map.put(CLUSTER_UDP_NACKACK2_DISCARD_DELIVERED_MSGS, "true");
        map.put(CLUSTER_UDP_UNICAST3_XMIT_INTERVAL, "500");
        map.put(CLUSTER_UDP_UNICAST3_XMIT_TABLE_NUM_ROWS, "100");
        map.put(CLUSTER_UDP_UNICAST3_XMIT_TABLE_MSGS_PER_ROW, "2000");
        // The unicast3 compaction time of 60000 is twice the nackack2 compaction time of 30000,
        // while both retransmit intervals are 500.
        map.put(CLUSTER_UDP_UNICAST3_XMIT_TABLE_MAX_COMPACTION_TIME, "60000");
        map.put(CLUSTER_UDP_UNICAST3_CONN_EXPIRY_TIMEOUT, "0");
        map.put(CLUSTER_UDP_STABLE_STABILITY_DELAY, "1000");
        map.put(CLUSTER_UDP_STABLE_DESIRED_AVG_GOSSIP, "50000");
        map.put(CLUSTER_UDP_STABLE_MAX_BYTES, "40000000");
        map.put(CLUSTER_UDP_GMS_PRINT_LOCAL_ADDR, "false");
        map.put(CLUSTER_UDP_GMS_JOIN_TIMEOUT, "2000");
        // Maximum credits are 20000000 for UFC, MFC and the TCP MFC alike. Each threshold beside
        // them is the decimal string "0.4".
        map.put(CLUSTER_UDP_UFC_MAX_CREDITS, "20000000");
        map.put(CLUSTER_UDP_UFC_MIN_THRESHOLD, "0.4");
        map.put(CLUSTER_UDP_MFC_MAX_CREDITS, "20000000");
        map.put(CLUSTER_UDP_MFC_MIN_THRESHOLD, "0.4");
        // The fragment size of 60000 stays below the UDP maximum bundle size of 64000 set above.
        // TCP uses the same two numbers.
        map.put(CLUSTER_UDP_FRAG2_FRAG_SIZE, "60000");
        map.put(CLUSTER_UDP_RSVP_RESEND_INTERVAL, "2000");
        map.put(CLUSTER_UDP_RSVP_TIMEOUT, "10000");

        // 50000000 is ten times the UDP unicast and multicast buffer sizes of 5000000, and the
        // send buffer on the next line matches it.
        map.put(CLUSTER_TCP_RECV_BUF_SIZE, "50000000");
        map.put(CLUSTER_TCP_SEND_BUF_SIZE, "50000000");
        map.put(CLUSTER_TCP_MAX_BUNDLE_SIZE, "64000");
        // 16384 is 16 × 1024, a quarter of 65536, and below the TCP maximum bundle size of 64000
        // on the previous line.
        map.put(CLUSTER_TCP_BUNDLE_SIZE, "16384");
        map.put(CLUSTER_TCP_SOCK_CONN_TIMEOUT, "300");
        map.put(CLUSTER_TCP_THREAD_POOL_ENABLED, "true");
        map.put(CLUSTER_TCP_THREAD_POOL_MIN_THREADS, "2");
        map.put(CLUSTER_TCP_THREAD_POOL_MAX_THREADS, "8");
        map.put(CLUSTER_TCP_THREAD_POOL_KEEP_ALIVE_TIME, "5000");
        map.put(CLUSTER_TCP_MERGE3_MIN_INTERVAL, "10000");
        map.put(CLUSTER_TCP_MERGE3_MAX_INTERVAL, "30000");
        map.put(CLUSTER_TCP_VERIFY_SUSPECT_TIMEOUT, "1500");
        map.put(CLUSTER_TCP_FD_SOCK_CLIENT_BIND_PORT, "0");
        map.put(CLUSTER_TCP_FD_SOCK_NUM_TRIES, "3");
        map.put(CLUSTER_TCP_NAKACK2_USE_MCAST_XMIT, "false");
        map.put(CLUSTER_TCP_NAKACK2_DISCARD_DELIVERED_MSGS, "true");
        map.put(CLUSTER_TCP_STABLE_STABILITY_DELAY, "1000");
        map.put(CLUSTER_TCP_STABLE_DESIRED_AVG_GOSSIP, "50000");
        map.put(CLUSTER_TCP_STABLE_MAX_BYTES, "40000000");
        map.put(CLUSTER_TCP_GMS_PRINT_LOCAL_ADDR, "false");
        map.put(CLUSTER_TCP_GMS_JOIN_TIMEOUT, "2000");
        map.put(CLUSTER_TCP_MFC_MAX_CREDITS, "20000000");
        map.put(CLUSTER_TCP_MFC_MIN_THRESHOLD, "0.4");
        map.put(CLUSTER_TCP_FRAG2_FRAG_SIZE, "60000");
        map.put(CLUSTER_TCP_CLIENT_BIND_PORT_ENABLED, "false");

        // configuration for system metrics
        map.put(SYSTEM_METRICS_ENABLED, "true");
        map.put(SYSTEM_METRICS_PROCESS_ENABLED, "true");
        map.put(SYSTEM_METRICS_MEMORY_ENABLED, "true");
        // The ternary is evaluated when createDefaults runs. On a host JNA reports as Windows the
        // entry is "false", elsewhere it is "true", and if the platform probe threw an Exception
        // the flag stayed false, so the entry is "true". The disk metrics entry below follows the
        // same rule; the other system metrics switches are "true" on every host.
        map.put(SYSTEM_METRICS_NETWORK_ENABLED, ON_WINDOWS ? "false" : "true");
        map.put(SYSTEM_METRICS_DISK_ENABLED, ON_WINDOWS ? "false" : "true");
        map.put(SYSTEM_METRICS_CPU_ENABLED, "true");
        map.put(SYSTEM_METRICS_FILESYSTEM_ENABLED, "true");
        map.put(SYSTEM_METRICS_CACHE_TIMEOUT, "10");
        map.put(METRICS_JMX_REPORTER_ENABLED, "true");

        // MQTT 5 properties
        map.put(DISCONNECT_WITH_REASON_CODE, "true");
        map.put(DISCONNECT_WITH_REASON_STRING, "true");
        map.put(CONNACK_WITH_REASON_CODE, "true");
        map.put(CONNACK_WITH_REASON_STRING, "true");
        // 5242880 is 5 × 1048576. It is also the default per-client QoS 0 memory limit, publish
        // poll batch byte size, trace recording file size, data backup chunk size and clustered
        // extension message size.
        map.put(USER_PROPERTIES_SIZE_MAX, "5242880");
        // 209715200 is 200 × 1048576, exactly four times the soft limit of 52428800 on the next
        // line, so with defaults the soft limit is a quarter of the hard one.
        map.put(TOPIC_ALIAS_GLOBAL_MEMORY_HARD_LIMIT, "209715200"); // 200MB
        map.put(TOPIC_ALIAS_GLOBAL_MEMORY_SOFT_LIMIT, "52428800"); // 50MB

        // MQTT QoS 0 channel thresholds
        map.put(QOS0_MEMORY_HARD_LIMIT_DIVISOR, "4");
        map.put(QOS0_MEMORY_LIMIT_PER_CLIENT, "5242880");
        map.put(METRICS_QUEUE_SIZE_CACHE_DURATION, "1000");
        map.put(QOS0_NOT_WRITABLE_QUEUE_SIZE, "1000");
        map.put(PUBLISH_POLL_BATCH_SIZE, "50");
        map.put(PUBLISH_POLL_BATCH_BYTE_SIZE, "5242880");

        // Shared Subscription Property
        map.put(SHARED_SUBSCRIPTION_SHARDS, "100");
        map.put(SHARED_SUBSCRIPTION_QUEUE_SIZE, "500000");
        map.put(SHARED_SUBSCRIPTION_QOS0_MEMORY_LIMIT_PER_SHARED_SUBSCRIPTION, "52428800"); // 50MB
        map.put(SHARED_SUBSCRIPTION_DISCARD_OLDEST, "false");
        map.put(SHARED_SUBSCRIPTION_SIZE_CACHE_REFRESH_RATE, "300");
        map.put(SHARED_SUBSCRIPTION_SIZE_CACHE_MAX_SIZE, "100000");

        // drop behaviour configuration
        map.put(ACKNOWLEDGE_AFTER_STORING_IN_PERSISTENCE, "true");
        map.put(ACKNOWLEDGE_AFTER_REPLICATION, "true");

        map.put(RETAINED_QUEUE_SIZE, "100000");
        map.put(PERSISTENCE_RETAINED_MESSAGE_GET_RETRY_DELAY, "100");

        // The name counts minutes, and 1440 is 24 × 60, one day.
        map.put(STATISTICS_SEND_MINUTES, "1440");
        map.put(LOG_CLIENT_REASON_STRING_ON_DISCONNECT, "true");

        // threads of the task queue extension point
        map.put(EXTENSION_TASK_QUEUE_EXECUTOR_COUNT, cpus);

        // ManagedExtensionExecutorService configuration
        map.put(MANAGED_EXTENSION_EXECUTOR_THREAD_POOL_SIZE, cpus);
        map.put(MANAGED_EXTENSION_THREAD_POOL_KEEP_ALIVE_SECONDS, "30");
        map.put(MANAGED_EXTENSION_EXECUTOR_SHUTDOWN_TIMEOUT, "180");

        // authentication configuration
        map.put(AUTH_ALLOW_UNAUTHENTICATED_CONNECTIONS, "true");
        map.put(AUTH_PROCESS_TIMEOUT, "30");

        // netty listener socket configuration
        map.put(LISTENER_SOCKET_RECEIVE_BUFFER_SIZE, "-1");
        // 262144 is 256 × 1024.
        map.put(LISTENER_SOCKET_RECEIVE_BUFFER_SIZE_FALLBACK, "262144"); // 256kb
        map.put(LISTENER_SOCKET_RECEIVE_BUFFER_SIZE_WHILE_SUSPENDED, "4096");
        map.put(LISTENER_SOCKET_SEND_BUFFER_SIZE, "-1");
        // The low threshold of 32768 on the next line is half of this high threshold of 65536, so
        // with defaults low stays below high.
        map.put(LISTENER_CLIENT_WRITE_BUFFER_HIGH_THRESHOLD, "65536");
        map.put(LISTENER_CLIENT_WRITE_BUFFER_LOW_THRESHOLD, "32768");

        // Bandwidth Throttling disabled by default (0 = disabled)
        map.put(OUTGOING_BANDWIDTH_THROTTLING_DEFAULT, "0");

        // INTERNAL: Expire inflight publish messages (QoS 1 and QoS 2)
        map.put(PUBLISH_EXPIRE_INFLIGHT_MESSAGES, "false");
        // INTERNAL: Expire inflight messages where only the PUBREL message is pending (QoS 2)
        map.put(PUBLISH_EXPIRE_INFLIGHT_PUBREL, "false");

        // extension service rate limit
        map.put(EXTENSION_SERVICE_RATE_LIMIT, "0");
        map.put(EXTENSION_CONSUMER_POLL_THRESHOLD, "100");
        map.put(EXTENSION_CONSUMER_POLL_BATCHES, "5");
        map.put(CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_GROUP_METRIC_MAP_MAX_SIZE, "100");
        map.put(CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_CLIENT_METRIC_MAP_MAX_SIZE, "100");
        map.put(CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_TOTAL_METRIC_MAP_MAX_SIZE, "360");
        map.put(CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_TOTAL_METRIC_TIMESTAMP_INTERVAL, "10000");
        map.put(CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_TOTAL_METRIC_WRITE_SCHEDULER_DELAY, "5000");
        // 345600000 is 4 × 86400000, four times the clean delay on the next line.
        map.put(CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_METRIC_INITIAL_CLEAN_DELAY, "345600000"); // 4 days in milliseconds
        map.put(CONTROL_CENTER_LOCAL_DROPPED_MESSAGE_METRIC_CLEAN_DELAY, "86400000"); // 24 hours in milliseconds

        // configuration for trace recording
        map.put(TRACE_RECORDING_EVENTLOOP_QUEUE_SIZE, "10000");
        map.put(TRACE_RECORDING_LOG_PAYLOADS, "false");
        map.put(TRACE_RECORDING_LOG_AUTH_DATA, "false");
        map.put(TRACE_RECORDING_FILE_SIZE, "5242880"); // 5MB
        // 5754880 is 5242880 plus 512000, where 512000 is 500 × 1024. The same 512000 is the
        // RocksDB maximum log file size further down.
        map.put(TRACE_RECORDING_CHUNK_FILE_SIZE, "5754880"); // 5MB + 500KB
        // 104857600 is 100 × 1048576, twenty times the trace file size of 5242880.
        map.put(TRACE_RECORDING_DISK_SPACE_THRESHOLD, "104857600"); // 100MB

        map.put(DOWNLOAD_CLEAN_UP_DELAY, "7200");

        // ocsp configuration
        map.put(SSL_NATIVE_OCSP_REQUEST_TIMEOUT, "30");
        map.put(SSL_NATIVE_OCSP_REQUEST_NONCE, "true");
        map.put(SSL_NATIVE_OCSP_REQUEST_MAX_RETRIES_INVALID, "120");
        map.put(SSL_NATIVE_OCSP_REQUEST_RETRY_FAIL_INTERVAL, "15");
        map.put(SSL_NATIVE_OCSP_DIGEST_SHA256, "false");

        // license configuration
        map.put(CONTROL_CENTER_LICENSE_EXPIRATION_THRESHOLD, "30");
        map.put(CONTROL_CENTER_LICENSE_SUPPORT_EXPIRATION_THRESHOLD, "30");
        map.put(LICENSE_CHECK_SCHEDULE, "60");

        // clustered extension / MQTT-Client messages
        map.put(EXTENSION_CLUSTER_MESSAGE_MAX_SIZE, "5242880"); // 5MB
        map.put(EXTENSION_CLUSTER_MESSAGE_EXECUTOR_SHUTDOWN_TIMEOUT, "120"); // 2 minutes
        // 18000 is 5 × 3600, the same number as the tombstone and offline node maximum ages.
        map.put(ENTERPRISE_EXTENSION_TRIAL_MODE_TIMEOUT, "18000"); // 5Hours in seconds

        // configuration of the backup / restore persistence collect and write limits
        map.put(DATA_BACKUP_XML_MAX_FILE_SIZE, "10485760"); // 10MB
        map.put(DATA_BACKUP_COLLECT_CHUNK_MAX_FILE_SIZE, "5242880"); // 5MB
        // 1073741824 is 2^30 and fits an int, whose maximum is 2147483647, unlike the 2^31 control
        // center minimum disk space.
        map.put(DATA_BACKUP_DISK_SPACE_THRESHOLD, "1073741824"); // 1GiB
        map.put(DATA_BACKUP_WRITE_EXECUTOR_POOL_SIZE, "1");
        map.put(DATA_BACKUP_WRITE_EXECUTOR_KEEP_ALIVE, "60"); // 60 seconds

        // configuration the data export and persistence import-export
        map.put(DATA_EXPORT_ZIP_BUFFER_SIZE, "1048576"); // 1MiB
        map.put(DATA_EXPORT_STATE_CACHE_SIZE, "1000");
        map.put(DATA_EXPORT_STATE_CACHE_TTL, "3600");

        // configuration of the rest-api HTTP SOCKET
        map.put(REST_API_DEFAULT_PORT, "8888");
        map.put(REST_API_DEFAULT_BIND_ADDRESS, "127.0.0.1");
        map.put(REST_API_EXECUTOR_POOL_SIZE, cpus);
        // With defaults the page sizes keep min 50 ≤ default 500 ≤ max 2500. The default is ten
        // times the minimum and a fifth of the maximum.
        map.put(REST_API_PAGINATION_PAGE_SIZE_MAX, "2500");
        map.put(REST_API_PAGINATION_PAGE_SIZE_MIN, "50");
        map.put(REST_API_PAGINATION_PAGE_SIZE_DEFAULT, "500");

        // persistence type of the retained messages
        map.put(RETAINED_MESSAGE_PERSISTENCE_TYPE, "FILE_NATIVE");
        // persistence type for the payloads
        map.put(PAYLOAD_PERSISTENCE_TYPE, "FILE_NATIVE");

        // RocksDB
        map.put(RETAINED_MESSAGE_PERSISTENCE_MEMTABLE_SIZE_PORTION, "64");
        map.put(RETAINED_MESSAGE_PERSISTENCE_BLOCK_CACHE_SIZE_PORTION, "128");
        // 32768 is 32 × 1024, the same block size as the payload and client events persistence
        // entries.
        map.put(RETAINED_MESSAGE_PERSISTENCE_BLOCK_SIZE, "32768");
        map.put(MESSAGE_EXPIRY_FAST_ENABLED, "2");
        map.put(MESSAGE_EXPIRY_FAST_INTERVAL, "1000");
        map.put(PERSISTENCE_ROCKSDB_STATS_PERSIST_PERIOD, "0");
        // roll over at 500KiB
        map.put(PERSISTENCE_ROCKSDB_MAX_LOG_FILE_SIZE, "512000");
        // always keep 2 log files
        map.put(PERSISTENCE_ROCKSDB_LOG_FILE_NUMBER, "2");
        // that's about 64KiB per stats dump
        map.put(PERSISTENCE_ROCKSDB_STATS_HISTORY_BUFFER_SIZE, "65536");
        map.put(MESSAGE_EXPIRY_FAST_CACHE_LIMIT, "1000000");

        // The payload memtable and block cache portions, 32 and 64, are half of the retained
        // message portions of 64 and 128.
        map.put(PAYLOAD_PERSISTENCE_MEMTABLE_SIZE_PORTION, "32");
        map.put(PAYLOAD_PERSISTENCE_BLOCK_CACHE_SIZE_PORTION, "64");
        map.put(PAYLOAD_PERSISTENCE_BLOCK_SIZE, "32768");

        // mqtt addons configuration
        map.put(MQTT_ADDONS_EXPIRED_MESSAGES_TOPIC_MESSAGE_EXPIRY, "4294967296"); // 4_294_967_296L ms -> ~49.7 days
        // 4294967296 is 2^32, which is twice Integer.MAX_VALUE plus two. It lies beyond int range,
        // so only a long or wider parse accepts it; the dropped messages entry on the next line
        // holds the same number.
        map.put(MQTT_ADDONS_DROPPED_MESSAGES_TOPIC_MESSAGE_EXPIRY, "4294967296"); // 4_294_967_296L ms -> ~49.7 days
        map.put(MQTT_ADDONS_DROPPED_MESSAGES_TOPIC_MINIMUM_QOS, "0");
        map.put(MQTT_ADDONS_DROPPED_MESSAGES_TOPIC_INCLUDE_EXPIRED_TOPIC, "true");
        map.put(CONNECT_REQUEST_QUEUE_MAX_SIZE, "100");

        // client events persistence
        map.put(CLIENT_EVENTS_LIFETIME_MAX, "864000000"); // 10 days
        // The minimum of 60000 is 1/14400 of the maximum of 864000000 above, and 864000000 is 10 ×
        // 86400000.
        map.put(CLIENT_EVENTS_LIFETIME_MIN, "60000"); // 1 minute
        // As a bit count, 13 spans 2^13 = 8192 values. By the same arithmetic, the client bucket
        // bits of 12 give 4096, the persistence bucket bits of 6 give 64 and the maximum handle
        // bits of 22 give 4194304.
        map.put(CLIENT_EVENTS_TIME_FRAME_DURATION_BITS, "13");
        map.put(CLIENT_EVENTS_EXPIRY_PER_TIME_FRAME, "100");
        map.put(CLIENT_EVENTS_CLIENT_BUCKET_BITS, "12");
        map.put(CLIENT_EVENTS_PERSISTENCE_BUCKET_BITS, "6");
        map.put(CLIENT_EVENTS_PERSISTENCE_MEMTABLE_SIZE_PORTION, "128");
        map.put(CLIENT_EVENTS_PERSISTENCE_BLOCK_CACHE_SIZE_PORTION, "128");
        map.put(CLIENT_EVENTS_PERSISTENCE_BLOCK_SIZE, "32768");
        map.put(CLIENT_EVENTS_MAX_HANDLE_BITS, "22");
        // 1048576 is 2^20; the replicate limit on the next line, 10485760, is exactly ten times
        // larger.
        map.put(CLIENT_EVENTS_GET_MAX_BYTES, "1048576"); // 1MiB
        map.put(CLIENT_EVENTS_REPLICATE_MAX_BYTES, "10485760"); // 10MB
        map.put(CLIENT_EVENTS_CONTROL_CENTER_MAXIMUM_AMOUNT, "100000");

        // The map is returned as built, with no read-only wrapper, so a caller can add or
        // overwrite entries in the map it receives.
        return map;
    }
}
