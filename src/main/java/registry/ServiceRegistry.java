/*
 * Maps each request class to the handler that serves it. The registry holds one injected
 * javax.inject Provider per handler type and asks each one for an instance only when getProviders
 * runs. The constructor only stores the providers in final fields, so building the registry itself
 * creates no handler. Each getProviders call fills a new ConcurrentHashMap with one entry per
 * provider, keyed by the request's Class object, and hands it to the caller. Adding a request type
 * takes four matching edits that must name the same handler: a field, a constructor parameter, its
 * assignment, and a put line.
 */
package registry;

import eventhandlers.EventRemoveHandler;
import eventhandlers.EventFetchHandler;
import eventhandlers.EventCheckHandler;
import eventhandlers.EventQueryHandler;
import eventhandlers.EventPageHandler;
import eventhandlers.EventResetHandler;
import eventhandlers.EventStartHandler;
import eventhandlers.EventReplicaHandler;

import flowhandlers.FlowExportHandler;
import flowhandlers.FlowDisableHandler;
import flowhandlers.FlowCheckHandler;
import flowhandlers.FlowResetHandler;

import handling.RequestHandler;

import keyhandlers.KeyCodecHandler;
import keyhandlers.KeyImportHandler;

import requests.Request;

import xmlhandlers.XmlQueryHandler;
import xmlhandlers.XmlUpdateHandler;
import xmlhandlers.XmlAddHandler;
import xmlhandlers.XmlStreamHandler;

import com.hivemq.bootstrap.ioc.lazysingleton.LazySingleton;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The LazySingleton scope annotation from the HiveMQ bootstrap injector asks for one shared
 * registry instance, created when it is first needed. The registry's own fields are final and are
 * set once in the constructor. All mutable state therefore lives in the maps that getProviders
 * returns, never in the registry.
 */
@LazySingleton
public class ServiceRegistry {

    /**
     * Each field holds a Provider rather than a handler, so handler creation is pushed out of this
     * constructor and into getProviders. Whether each get() on these providers yields a new
     * handler or a shared one depends on that handler's binding scope in the injector, not on
     * anything here. The map's wildcard value type lets any handler be paired with any request
     * class and still compile. The pairing of each field with its request class in getProviders is
     * therefore kept by hand.
     */
    private final @NotNull Provider<keyhandlers.KeyGetHandler> keyGetHandlerProvider;
    private final @NotNull Provider<keyhandlers.KeyListHandler> keyListHandlerProvider;
    private final @NotNull Provider<keyhandlers.KeyCreateHandler> keyCreateHandlerProvider;
    /**
     * Imported handler types appear by simple name, and the others are written with their package
     * prefix. Both forms name the same injected types and behave identically. Moving a handler
     * class to another package means editing the qualified names here, in the constructor
     * parameters, and in the imports.
     */
    private final @NotNull Provider<KeyCodecHandler> keyCodecHandlerProvider;
    private final @NotNull Provider<KeyImportHandler> keyImportHandlerProvider;
    private final @NotNull Provider<keyhandlers.KeyUpdateHandler> keyUpdateHandlerProvider;
    private final @NotNull Provider<keyhandlers.KeyDeleteHandler> keyDeleteHandlerProvider;
    private final @NotNull Provider<keyhandlers.KeyAddHandler> keyAddHandlerProvider;
    /**
     * Config handlers: six providers, paired in getProviders with the config get, list, create,
     * update, delete and query request classes.
     */
    private final @NotNull Provider<confighandlers.ConfigGetHandler> configGetHandlerProvider;
    private final @NotNull Provider<confighandlers.ConfigListHandler> configListHandlerProvider;
    private final @NotNull Provider<confighandlers.ConfigCreateHandler> configCreateHandlerProvider;
    private final @NotNull Provider<confighandlers.ConfigUpdateHandler> configUpdateHandlerProvider;
    private final @NotNull Provider<confighandlers.ConfigDeleteHandler> configDeleteHandlerProvider;
    private final @NotNull Provider<confighandlers.ConfigQueryHandler> configQueryHandlerProvider;
    /**
     * Xml handlers: fifteen contiguous providers, from get through stop. Four of them (update,
     * add, query, stream) use imported names and the rest use qualified names, with no difference
     * in behaviour.
     */
    private final @NotNull Provider<xmlhandlers.XmlGetHandler> xmlGetHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlListHandler> xmlListHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlCreateHandler> xmlCreateHandlerProvider;
    private final @NotNull Provider<XmlUpdateHandler> xmlUpdateHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlDeleteHandler> xmlDeleteHandlerProvider;
    private final @NotNull Provider<XmlAddHandler> xmlAddHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlRemoveHandler> xmlRemoveHandlerProvider;
    private final @NotNull Provider<XmlQueryHandler> xmlQueryHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlFetchHandler> xmlFetchHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlCheckHandler> xmlCheckHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlSyncHandler> xmlSyncHandlerProvider;
    private final @NotNull Provider<XmlStreamHandler> xmlStreamHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlResetHandler> xmlResetHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlStartHandler> xmlStartHandlerProvider;
    private final @NotNull Provider<xmlhandlers.XmlStopHandler> xmlStopHandlerProvider;
    /**
     * The event handler providers are not contiguous. Stop, clear, count, find, load, save, import
     * and export appear further down among other groups. Field order has no effect on injection or
     * on the map's contents; only the name pairing between field, parameter, assignment and put
     * matters.
     */
    private final @NotNull Provider<eventhandlers.EventGetHandler> eventGetHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventListHandler> eventListHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventCreateHandler> eventCreateHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventUpdateHandler> eventUpdateHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventDeleteHandler> eventDeleteHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventAddHandler> eventAddHandlerProvider;
    private final @NotNull Provider<EventRemoveHandler> eventRemoveHandlerProvider;
    private final @NotNull Provider<EventQueryHandler> eventQueryHandlerProvider;
    private final @NotNull Provider<EventFetchHandler> eventFetchHandlerProvider;
    private final @NotNull Provider<EventCheckHandler> eventCheckHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventSyncHandler> eventSyncHandlerProvider;
    private final @NotNull Provider<EventResetHandler> eventResetHandlerProvider;
    private final @NotNull Provider<EventStartHandler> eventStartHandlerProvider;
    private final @NotNull Provider<EventPageHandler> eventPageHandlerProvider;
    private final @NotNull Provider<EventReplicaHandler> eventReplicaHandlerProvider;
    /**
     * Status handlers sit between two runs of event handlers. Their placement carries no meaning
     * for injection or lookup.
     */
    private final @NotNull Provider<statushandlers.StatusGetHandler> statusGetHandlerProvider;
    private final @NotNull Provider<statushandlers.StatusListHandler> statusListHandlerProvider;
    private final @NotNull Provider<statushandlers.StatusCreateHandler> statusCreateHandlerProvider;
    private final @NotNull Provider<statushandlers.StatusUpdateHandler> statusUpdateHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventStopHandler> eventStopHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventClearHandler> eventClearHandlerProvider;
    /**
     * Health handlers: only get and list, matched to the two health request classes in
     * getProviders.
     */
    private final @NotNull Provider<healthhandlers.HealthGetHandler> healthGetHandlerProvider;
    private final @NotNull Provider<healthhandlers.HealthListHandler> healthListHandlerProvider;
    /**
     * Topic handlers: twelve contiguous providers here. The topic start, stop and clear providers
     * are declared further down, each still paired by name with its own topic request class.
     */
    private final @NotNull Provider<topichandlers.TopicGetHandler> topicGetHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicListHandler> topicListHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicCreateHandler> topicCreateHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicUpdateHandler> topicUpdateHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicDeleteHandler> topicDeleteHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicAddHandler> topicAddHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicRemoveHandler> topicRemoveHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicQueryHandler> topicQueryHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicFetchHandler> topicFetchHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicCheckHandler> topicCheckHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicSyncHandler> topicSyncHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicResetHandler> topicResetHandlerProvider;
    /**
     * Audit handlers: get and list only.
     */
    private final @NotNull Provider<audithandlers.AuditGetHandler> auditGetHandlerProvider;
    private final @NotNull Provider<audithandlers.AuditListHandler> auditListHandlerProvider;
    /**
     * The group get provider stands apart from the group list, create and update providers, which
     * are declared in among the flow providers below.
     */
    private final @NotNull Provider<grouphandlers.GroupGetHandler> groupGetHandlerProvider;
    /**
     * Flow handlers form the largest area. Besides the common verbs, there are providers for
     * count, find, load, save, import, export, validate, register, enable and disable, each with a
     * matching flow request class in getProviders.
     */
    private final @NotNull Provider<flowhandlers.FlowGetHandler> flowGetHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowListHandler> flowListHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowCreateHandler> flowCreateHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowUpdateHandler> flowUpdateHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowDeleteHandler> flowDeleteHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowAddHandler> flowAddHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowRemoveHandler> flowRemoveHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowQueryHandler> flowQueryHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowFetchHandler> flowFetchHandlerProvider;
    private final @NotNull Provider<FlowCheckHandler> flowCheckHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowSyncHandler> flowSyncHandlerProvider;
    private final @NotNull Provider<FlowResetHandler> flowResetHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowStartHandler> flowStartHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowStopHandler> flowStopHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowClearHandler> flowClearHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowCountHandler> flowCountHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowFindHandler> flowFindHandlerProvider;
    /**
     * Group list, group create and group update are interleaved with flow providers. Every field
     * type is distinct, so the position cannot cause one to be injected in place of another.
     */
    private final @NotNull Provider<grouphandlers.GroupListHandler> groupListHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowLoadHandler> flowLoadHandlerProvider;
    private final @NotNull Provider<grouphandlers.GroupCreateHandler> groupCreateHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowSaveHandler> flowSaveHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowImportHandler> flowImportHandlerProvider;
    private final @NotNull Provider<grouphandlers.GroupUpdateHandler> groupUpdateHandlerProvider;
    private final @NotNull Provider<FlowExportHandler> flowExportHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowValidateHandler> flowValidateHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowRegisterHandler> flowRegisterHandlerProvider;
    private final @NotNull Provider<flowhandlers.FlowEnableHandler> flowEnableHandlerProvider;
    private final @NotNull Provider<FlowDisableHandler> flowDisableHandlerProvider;
    /**
     * Client handlers: eight providers, with delete declared before update. The constructor
     * parameters and the put lines take update first; assignment and lookup go by name, so that
     * difference has no effect.
     */
    private final @NotNull Provider<clienthandlers.ClientGetHandler> clientGetHandlerProvider;
    private final @NotNull Provider<clienthandlers.ClientListHandler> clientListHandlerProvider;
    private final @NotNull Provider<clienthandlers.ClientCreateHandler> clientCreateHandlerProvider;
    private final @NotNull Provider<clienthandlers.ClientDeleteHandler> clientDeleteHandlerProvider;
    private final @NotNull Provider<clienthandlers.ClientUpdateHandler> clientUpdateHandlerProvider;
    private final @NotNull Provider<clienthandlers.ClientAddHandler> clientAddHandlerProvider;
    private final @NotNull Provider<clienthandlers.ClientRemoveHandler> clientRemoveHandlerProvider;
    private final @NotNull Provider<clienthandlers.ClientQueryHandler> clientQueryHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventCountHandler> eventCountHandlerProvider;
    /**
     * Usage, worker, metric, node, backup, job and cache handlers follow. Most of these areas have
     * only a get, or a get, list and create set, and a request class with no provider here gets no
     * entry in the map.
     */
    private final @NotNull Provider<usagehandlers.UsageGetHandler> usageGetHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicStartHandler> topicStartHandlerProvider;
    private final @NotNull Provider<workerhandlers.WorkerGetHandler> workerGetHandlerProvider;
    private final @NotNull Provider<workerhandlers.WorkerListHandler> workerListHandlerProvider;
    private final @NotNull Provider<workerhandlers.WorkerCreateHandler> workerCreateHandlerProvider;
    private final @NotNull Provider<workerhandlers.WorkerUpdateHandler> workerUpdateHandlerProvider;
    private final @NotNull Provider<workerhandlers.WorkerDeleteHandler> workerDeleteHandlerProvider;
    private final @NotNull Provider<metrichandlers.MetricGetHandler> metricGetHandlerProvider;
    private final @NotNull Provider<metrichandlers.MetricCreateHandler> metricCreateHandlerProvider;
    private final @NotNull Provider<metrichandlers.MetricListHandler> metricListHandlerProvider;
    private final @NotNull Provider<nodehandlers.NodeGetHandler> nodeGetHandlerProvider;
    private final @NotNull Provider<backuphandlers.BackupGetHandler> backupGetHandlerProvider;
    private final @NotNull Provider<backuphandlers.BackupListHandler> backupListHandlerProvider;
    private final @NotNull Provider<backuphandlers.BackupCreateHandler> backupCreateHandlerProvider;
    private final @NotNull Provider<jobhandlers.JobGetHandler> jobGetHandlerProvider;
    private final @NotNull Provider<cachehandlers.CacheGetHandler> cacheGetHandlerProvider;
    private final @NotNull Provider<cachehandlers.CacheListHandler> cacheListHandlerProvider;
    private final @NotNull Provider<cachehandlers.CacheCreateHandler> cacheCreateHandlerProvider;
    /**
     * Session handlers from the sessionhandlers package cover get, list, create, update, delete,
     * add and remove.
     */
    private final @NotNull Provider<sessionhandlers.SessionGetHandler> sessionGetHandlerProvider;
    private final @NotNull Provider<sessionhandlers.SessionListHandler> sessionListHandlerProvider;
    private final @NotNull Provider<sessionhandlers.SessionCreateHandler> sessionCreateHandlerProvider;
    private final @NotNull Provider<sessionhandlers.SessionUpdateHandler> sessionUpdateHandlerProvider;
    private final @NotNull Provider<sessionhandlers.SessionDeleteHandler> sessionDeleteHandlerProvider;
    private final @NotNull Provider<sessionhandlers.SessionAddHandler> sessionAddHandlerProvider;
    private final @NotNull Provider<sessionhandlers.SessionRemoveHandler> sessionRemoveHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicStopHandler> topicStopHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventFindHandler> eventFindHandlerProvider;
    /**
     * These three session handlers come from a different package, sessionlookup, yet getProviders
     * keys them under request classes from the same sessionrequests package as the other session
     * entries.
     */
    private final @NotNull Provider<sessionlookup.SessionQueryHandler> sessionQueryHandlerProvider;
    private final @NotNull Provider<sessionlookup.SessionFetchHandler> sessionFetchHandlerProvider;
    private final @NotNull Provider<sessionlookup.SessionCheckHandler> sessionCheckHandlerProvider;
    /**
     * Remaining event, key and topic providers (event load, save, import, export; key remove and
     * query; topic clear) are declared here, away from their groups. Each is still matched by name
     * to its request class.
     */
    private final @NotNull Provider<eventhandlers.EventLoadHandler> eventLoadHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventSaveHandler> eventSaveHandlerProvider;
    private final @NotNull Provider<keyhandlers.KeyRemoveHandler> keyRemoveHandlerProvider;
    private final @NotNull Provider<keyhandlers.KeyQueryHandler> keyQueryHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventImportHandler> eventImportHandlerProvider;
    private final @NotNull Provider<eventhandlers.EventExportHandler> eventExportHandlerProvider;
    private final @NotNull Provider<topichandlers.TopicClearHandler> topicClearHandlerProvider;
    /**
     * Trace handlers and their request classes both live in the tracing package, unlike other
     * areas, which keep handlers and requests in separate packages.
     */
    private final @NotNull Provider<tracing.TraceGetHandler> traceGetHandlerProvider;
    private final @NotNull Provider<tracing.TraceListHandler> traceListHandlerProvider;
    private final @NotNull Provider<tracing.TraceCreateHandler> traceCreateHandlerProvider;

    @Inject
    public ServiceRegistry(
            final @NotNull Provider<keyhandlers.KeyGetHandler> keyGetHandlerProvider,
            final @NotNull Provider<keyhandlers.KeyListHandler> keyListHandlerProvider,
            final @NotNull Provider<keyhandlers.KeyCreateHandler> keyCreateHandlerProvider,
            final @NotNull Provider<KeyCodecHandler> keyCodecHandlerProvider,
            final @NotNull Provider<KeyImportHandler> keyImportHandlerProvider,
            final @NotNull Provider<keyhandlers.KeyUpdateHandler> keyUpdateHandlerProvider,
            final @NotNull Provider<keyhandlers.KeyDeleteHandler> keyDeleteHandlerProvider,
            final @NotNull Provider<keyhandlers.KeyAddHandler> keyAddHandlerProvider,
            final @NotNull Provider<confighandlers.ConfigGetHandler> configGetHandlerProvider,
            final @NotNull Provider<confighandlers.ConfigListHandler> configListHandlerProvider,
            final @NotNull Provider<confighandlers.ConfigCreateHandler> configCreateHandlerProvider,
            final @NotNull Provider<confighandlers.ConfigUpdateHandler> configUpdateHandlerProvider,
            final @NotNull Provider<confighandlers.ConfigDeleteHandler> configDeleteHandlerProvider,
            final @NotNull Provider<confighandlers.ConfigQueryHandler> configQueryHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlGetHandler> xmlGetHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlListHandler> xmlListHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlCreateHandler> xmlCreateHandlerProvider,
            final @NotNull Provider<XmlUpdateHandler> xmlUpdateHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlDeleteHandler> xmlDeleteHandlerProvider,
            final @NotNull Provider<XmlAddHandler> xmlAddHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlRemoveHandler> xmlRemoveHandlerProvider,
            final @NotNull Provider<XmlQueryHandler> xmlQueryHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlFetchHandler> xmlFetchHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlCheckHandler> xmlCheckHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlSyncHandler> xmlSyncHandlerProvider,
            final @NotNull Provider<XmlStreamHandler> xmlStreamHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlResetHandler> xmlResetHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlStartHandler> xmlStartHandlerProvider,
            final @NotNull Provider<xmlhandlers.XmlStopHandler> xmlStopHandlerProvider,
            final @NotNull Provider<eventhandlers.EventGetHandler> eventGetHandlerProvider,
            final @NotNull Provider<eventhandlers.EventListHandler> eventListHandlerProvider,
            final @NotNull Provider<eventhandlers.EventCreateHandler> eventCreateHandlerProvider,
            final @NotNull Provider<eventhandlers.EventUpdateHandler> eventUpdateHandlerProvider,
            final @NotNull Provider<eventhandlers.EventDeleteHandler> eventDeleteHandlerProvider,
            final @NotNull Provider<eventhandlers.EventAddHandler> eventAddHandlerProvider,
            final @NotNull Provider<EventRemoveHandler> eventRemoveHandlerProvider,
            final @NotNull Provider<EventQueryHandler> eventQueryHandlerProvider,
            final @NotNull Provider<EventFetchHandler> eventFetchHandlerProvider,
            final @NotNull Provider<EventCheckHandler> eventCheckHandlerProvider,
            final @NotNull Provider<eventhandlers.EventSyncHandler> eventSyncHandlerProvider,
            final @NotNull Provider<EventResetHandler> eventResetHandlerProvider,
            final @NotNull Provider<EventStartHandler> eventStartHandlerProvider,
            final @NotNull Provider<EventPageHandler> eventPageHandlerProvider,
            final @NotNull Provider<EventReplicaHandler> eventReplicaHandlerProvider,
            final @NotNull Provider<statushandlers.StatusGetHandler> statusGetHandlerProvider,
            final @NotNull Provider<statushandlers.StatusListHandler> statusListHandlerProvider,
            final @NotNull Provider<statushandlers.StatusCreateHandler> statusCreateHandlerProvider,
            final @NotNull Provider<statushandlers.StatusUpdateHandler> statusUpdateHandlerProvider,
            final @NotNull Provider<eventhandlers.EventStopHandler> eventStopHandlerProvider,
            final @NotNull Provider<eventhandlers.EventClearHandler> eventClearHandlerProvider,
            final @NotNull Provider<healthhandlers.HealthGetHandler> healthGetHandlerProvider,
            final @NotNull Provider<healthhandlers.HealthListHandler> healthListHandlerProvider,
            final @NotNull Provider<topichandlers.TopicGetHandler> topicGetHandlerProvider,
            final @NotNull Provider<topichandlers.TopicListHandler> topicListHandlerProvider,
            final @NotNull Provider<topichandlers.TopicCreateHandler> topicCreateHandlerProvider,
            final @NotNull Provider<topichandlers.TopicUpdateHandler> topicUpdateHandlerProvider,
            final @NotNull Provider<topichandlers.TopicDeleteHandler> topicDeleteHandlerProvider,
            final @NotNull Provider<topichandlers.TopicAddHandler> topicAddHandlerProvider,
            final @NotNull Provider<topichandlers.TopicRemoveHandler> topicRemoveHandlerProvider,
            final @NotNull Provider<topichandlers.TopicQueryHandler> topicQueryHandlerProvider,
            final @NotNull Provider<topichandlers.TopicFetchHandler> topicFetchHandlerProvider,
            final @NotNull Provider<topichandlers.TopicCheckHandler> topicCheckHandlerProvider,
            final @NotNull Provider<topichandlers.TopicSyncHandler> topicSyncHandlerProvider,
            final @NotNull Provider<topichandlers.TopicResetHandler> topicResetHandlerProvider,
            final @NotNull Provider<audithandlers.AuditGetHandler> auditGetHandlerProvider,
            final @NotNull Provider<audithandlers.AuditListHandler> auditListHandlerProvider,
            final @NotNull Provider<grouphandlers.GroupGetHandler> groupGetHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowGetHandler> flowGetHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowListHandler> flowListHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowCreateHandler> flowCreateHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowUpdateHandler> flowUpdateHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowDeleteHandler> flowDeleteHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowAddHandler> flowAddHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowRemoveHandler> flowRemoveHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowQueryHandler> flowQueryHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowFetchHandler> flowFetchHandlerProvider,
            final @NotNull Provider<FlowCheckHandler> flowCheckHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowSyncHandler> flowSyncHandlerProvider,
            final @NotNull Provider<FlowResetHandler> flowResetHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowStartHandler> flowStartHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowStopHandler> flowStopHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowClearHandler> flowClearHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowCountHandler> flowCountHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowFindHandler> flowFindHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowLoadHandler> flowLoadHandlerProvider,
            final @NotNull Provider<grouphandlers.GroupCreateHandler> groupCreateHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowSaveHandler> flowSaveHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowImportHandler> flowImportHandlerProvider,
            final @NotNull Provider<grouphandlers.GroupListHandler> groupListHandlerProvider,
            final @NotNull Provider<grouphandlers.GroupUpdateHandler> groupUpdateHandlerProvider,
            final @NotNull Provider<FlowExportHandler> flowExportHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowValidateHandler> flowValidateHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowRegisterHandler> flowRegisterHandlerProvider,
            final @NotNull Provider<flowhandlers.FlowEnableHandler> flowEnableHandlerProvider,
            final @NotNull Provider<FlowDisableHandler> flowDisableHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientGetHandler> clientGetHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientListHandler> clientListHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientCreateHandler> clientCreateHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientUpdateHandler> clientUpdateHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientDeleteHandler> clientDeleteHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientAddHandler> clientAddHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientRemoveHandler> clientRemoveHandlerProvider,
            final @NotNull Provider<clienthandlers.ClientQueryHandler> clientQueryHandlerProvider,
            final @NotNull Provider<eventhandlers.EventCountHandler> eventCountHandlerProvider,
            final @NotNull Provider<usagehandlers.UsageGetHandler> usageGetHandlerProvider,
            final @NotNull Provider<topichandlers.TopicStartHandler> topicStartHandlerProvider,
            final @NotNull Provider<workerhandlers.WorkerGetHandler> workerGetHandlerProvider,
            final @NotNull Provider<workerhandlers.WorkerListHandler> workerListHandlerProvider,
            final @NotNull Provider<workerhandlers.WorkerCreateHandler> workerCreateHandlerProvider,
            final @NotNull Provider<workerhandlers.WorkerUpdateHandler> workerUpdateHandlerProvider,
            final @NotNull Provider<workerhandlers.WorkerDeleteHandler> workerDeleteHandlerProvider,
            final @NotNull Provider<metrichandlers.MetricCreateHandler> metricCreateHandlerProvider,
            final @NotNull Provider<backuphandlers.BackupGetHandler> backupGetHandlerProvider,
            final @NotNull Provider<backuphandlers.BackupListHandler> backupListHandlerProvider,
            final @NotNull Provider<backuphandlers.BackupCreateHandler> backupCreateHandlerProvider,
            final @NotNull Provider<metrichandlers.MetricGetHandler> metricGetHandlerProvider,
            final @NotNull Provider<metrichandlers.MetricListHandler> metricListHandlerProvider,
            final @NotNull Provider<nodehandlers.NodeGetHandler> nodeGetHandlerProvider,
            final @NotNull Provider<jobhandlers.JobGetHandler> jobGetHandlerProvider,
            final @NotNull Provider<cachehandlers.CacheGetHandler> cacheGetHandlerProvider,
            final @NotNull Provider<cachehandlers.CacheListHandler> cacheListHandlerProvider,
            final @NotNull Provider<cachehandlers.CacheCreateHandler> cacheCreateHandlerProvider,
            final @NotNull Provider<sessionhandlers.SessionListHandler> sessionListHandlerProvider,
            final @NotNull Provider<sessionhandlers.SessionGetHandler> sessionGetHandlerProvider,
            final @NotNull Provider<sessionhandlers.SessionCreateHandler> sessionCreateHandlerProvider,
            final @NotNull Provider<sessionhandlers.SessionUpdateHandler> sessionUpdateHandlerProvider,
            final @NotNull Provider<sessionhandlers.SessionDeleteHandler> sessionDeleteHandlerProvider,
            final @NotNull Provider<sessionhandlers.SessionAddHandler> sessionAddHandlerProvider,
            final @NotNull Provider<sessionhandlers.SessionRemoveHandler> sessionRemoveHandlerProvider,
            final @NotNull Provider<sessionlookup.SessionQueryHandler> sessionQueryHandlerProvider,
            final @NotNull Provider<sessionlookup.SessionFetchHandler> sessionFetchHandlerProvider,
            final @NotNull Provider<topichandlers.TopicStopHandler> topicStopHandlerProvider,
            final @NotNull Provider<eventhandlers.EventFindHandler> eventFindHandlerProvider,
            final @NotNull Provider<sessionlookup.SessionCheckHandler> sessionCheckHandlerProvider,
            final @NotNull Provider<eventhandlers.EventLoadHandler> eventLoadHandlerProvider,
            final @NotNull Provider<eventhandlers.EventSaveHandler> eventSaveHandlerProvider,
            final @NotNull Provider<keyhandlers.KeyRemoveHandler> keyRemoveHandlerProvider,
            final @NotNull Provider<keyhandlers.KeyQueryHandler> keyQueryHandlerProvider,
            final @NotNull Provider<eventhandlers.EventImportHandler> eventImportHandlerProvider,
            final @NotNull Provider<eventhandlers.EventExportHandler> eventExportHandlerProvider,
            final @NotNull Provider<topichandlers.TopicClearHandler> topicClearHandlerProvider,
            final @NotNull Provider<tracing.TraceGetHandler> traceGetHandlerProvider,
            final @NotNull Provider<tracing.TraceListHandler> traceListHandlerProvider,
            final @NotNull Provider<tracing.TraceCreateHandler> traceCreateHandlerProvider) {
        // Each assignment copies the parameter of the same name into its field. Every field has a
        // distinct Provider type argument, so assigning a parameter to the wrong field fails to
        // compile rather than misrouting requests at runtime.
        this.keyGetHandlerProvider = keyGetHandlerProvider;
        this.keyListHandlerProvider = keyListHandlerProvider;
        this.keyCreateHandlerProvider = keyCreateHandlerProvider;
        this.keyCodecHandlerProvider = keyCodecHandlerProvider;
        this.keyImportHandlerProvider = keyImportHandlerProvider;
        this.keyUpdateHandlerProvider = keyUpdateHandlerProvider;
        this.keyDeleteHandlerProvider = keyDeleteHandlerProvider;
        this.keyAddHandlerProvider = keyAddHandlerProvider;
        this.configGetHandlerProvider = configGetHandlerProvider;
        this.configListHandlerProvider = configListHandlerProvider;
        this.configCreateHandlerProvider = configCreateHandlerProvider;
        this.configUpdateHandlerProvider = configUpdateHandlerProvider;
        this.configDeleteHandlerProvider = configDeleteHandlerProvider;
        this.configQueryHandlerProvider = configQueryHandlerProvider;
        this.xmlGetHandlerProvider = xmlGetHandlerProvider;
        this.xmlListHandlerProvider = xmlListHandlerProvider;
        this.xmlCreateHandlerProvider = xmlCreateHandlerProvider;
        this.xmlUpdateHandlerProvider = xmlUpdateHandlerProvider;
        this.xmlDeleteHandlerProvider = xmlDeleteHandlerProvider;
        this.xmlAddHandlerProvider = xmlAddHandlerProvider;
        this.xmlRemoveHandlerProvider = xmlRemoveHandlerProvider;
        this.xmlQueryHandlerProvider = xmlQueryHandlerProvider;
        this.xmlFetchHandlerProvider = xmlFetchHandlerProvider;
        this.xmlCheckHandlerProvider = xmlCheckHandlerProvider;
        this.xmlSyncHandlerProvider = xmlSyncHandlerProvider;
        this.xmlStreamHandlerProvider = xmlStreamHandlerProvider;
        this.xmlResetHandlerProvider = xmlResetHandlerProvider;
        this.xmlStartHandlerProvider = xmlStartHandlerProvider;
        this.xmlStopHandlerProvider = xmlStopHandlerProvider;
        // The event assignments follow field order. Storing a reference cannot throw, and no
        // provider is dereferenced in the constructor, so none of these lines can fail at runtime.
        this.eventGetHandlerProvider = eventGetHandlerProvider;
        this.eventListHandlerProvider = eventListHandlerProvider;
        this.eventCreateHandlerProvider = eventCreateHandlerProvider;
        this.eventUpdateHandlerProvider = eventUpdateHandlerProvider;
        this.eventDeleteHandlerProvider = eventDeleteHandlerProvider;
        this.eventAddHandlerProvider = eventAddHandlerProvider;
        this.eventRemoveHandlerProvider = eventRemoveHandlerProvider;
        this.eventQueryHandlerProvider = eventQueryHandlerProvider;
        this.eventFetchHandlerProvider = eventFetchHandlerProvider;
        this.eventCheckHandlerProvider = eventCheckHandlerProvider;
        this.eventSyncHandlerProvider = eventSyncHandlerProvider;
        this.eventResetHandlerProvider = eventResetHandlerProvider;
        this.eventStartHandlerProvider = eventStartHandlerProvider;
        this.eventPageHandlerProvider = eventPageHandlerProvider;
        this.eventReplicaHandlerProvider = eventReplicaHandlerProvider;
        this.statusGetHandlerProvider = statusGetHandlerProvider;
        this.statusListHandlerProvider = statusListHandlerProvider;
        this.statusCreateHandlerProvider = statusCreateHandlerProvider;
        this.statusUpdateHandlerProvider = statusUpdateHandlerProvider;
        this.eventStopHandlerProvider = eventStopHandlerProvider;
        this.eventClearHandlerProvider = eventClearHandlerProvider;
        this.healthGetHandlerProvider = healthGetHandlerProvider;
        this.healthListHandlerProvider = healthListHandlerProvider;
        this.topicGetHandlerProvider = topicGetHandlerProvider;
        this.topicListHandlerProvider = topicListHandlerProvider;
        this.topicCreateHandlerProvider = topicCreateHandlerProvider;
        this.topicUpdateHandlerProvider = topicUpdateHandlerProvider;
        this.topicDeleteHandlerProvider = topicDeleteHandlerProvider;
        this.topicAddHandlerProvider = topicAddHandlerProvider;
        this.topicRemoveHandlerProvider = topicRemoveHandlerProvider;
        this.topicQueryHandlerProvider = topicQueryHandlerProvider;
        this.topicFetchHandlerProvider = topicFetchHandlerProvider;
        this.topicCheckHandlerProvider = topicCheckHandlerProvider;
        this.topicSyncHandlerProvider = topicSyncHandlerProvider;
        this.topicResetHandlerProvider = topicResetHandlerProvider;
        this.auditGetHandlerProvider = auditGetHandlerProvider;
        this.auditListHandlerProvider = auditListHandlerProvider;
        this.groupGetHandlerProvider = groupGetHandlerProvider;
        // The flow assignments interleave with the group ones exactly as the fields do. The
        // statements are independent of each other, so their order has no effect on the result.
        this.flowGetHandlerProvider = flowGetHandlerProvider;
        this.flowListHandlerProvider = flowListHandlerProvider;
        this.flowCreateHandlerProvider = flowCreateHandlerProvider;
        this.flowUpdateHandlerProvider = flowUpdateHandlerProvider;
        this.flowDeleteHandlerProvider = flowDeleteHandlerProvider;
        this.flowAddHandlerProvider = flowAddHandlerProvider;
        this.flowRemoveHandlerProvider = flowRemoveHandlerProvider;
        this.flowQueryHandlerProvider = flowQueryHandlerProvider;
        this.flowFetchHandlerProvider = flowFetchHandlerProvider;
        this.flowCheckHandlerProvider = flowCheckHandlerProvider;
        this.flowSyncHandlerProvider = flowSyncHandlerProvider;
        this.flowResetHandlerProvider = flowResetHandlerProvider;
        this.flowStartHandlerProvider = flowStartHandlerProvider;
        this.flowStopHandlerProvider = flowStopHandlerProvider;
        this.flowClearHandlerProvider = flowClearHandlerProvider;
        this.flowCountHandlerProvider = flowCountHandlerProvider;
        this.flowFindHandlerProvider = flowFindHandlerProvider;
        this.groupListHandlerProvider = groupListHandlerProvider;
        this.flowLoadHandlerProvider = flowLoadHandlerProvider;
        this.groupCreateHandlerProvider = groupCreateHandlerProvider;
        this.flowSaveHandlerProvider = flowSaveHandlerProvider;
        this.flowImportHandlerProvider = flowImportHandlerProvider;
        this.groupUpdateHandlerProvider = groupUpdateHandlerProvider;
        this.flowExportHandlerProvider = flowExportHandlerProvider;
        this.flowValidateHandlerProvider = flowValidateHandlerProvider;
        this.flowRegisterHandlerProvider = flowRegisterHandlerProvider;
        this.flowEnableHandlerProvider = flowEnableHandlerProvider;
        this.flowDisableHandlerProvider = flowDisableHandlerProvider;
        this.clientGetHandlerProvider = clientGetHandlerProvider;
        this.clientListHandlerProvider = clientListHandlerProvider;
        this.clientCreateHandlerProvider = clientCreateHandlerProvider;
        // Delete is assigned before update here, following the field order rather than the
        // parameter order. Matching by name makes the two orders irrelevant.
        this.clientDeleteHandlerProvider = clientDeleteHandlerProvider;
        this.clientUpdateHandlerProvider = clientUpdateHandlerProvider;
        this.clientAddHandlerProvider = clientAddHandlerProvider;
        this.clientRemoveHandlerProvider = clientRemoveHandlerProvider;
        this.clientQueryHandlerProvider = clientQueryHandlerProvider;
        this.eventCountHandlerProvider = eventCountHandlerProvider;
        this.usageGetHandlerProvider = usageGetHandlerProvider;
        this.topicStartHandlerProvider = topicStartHandlerProvider;
        this.workerGetHandlerProvider = workerGetHandlerProvider;
        this.workerListHandlerProvider = workerListHandlerProvider;
        this.workerCreateHandlerProvider = workerCreateHandlerProvider;
        this.workerUpdateHandlerProvider = workerUpdateHandlerProvider;
        this.workerDeleteHandlerProvider = workerDeleteHandlerProvider;
        // The metric get provider is assigned before create, although the parameter list takes
        // create first and places the backup parameters between them. Only the names link
        // parameter to field.
        this.metricGetHandlerProvider = metricGetHandlerProvider;
        this.metricCreateHandlerProvider = metricCreateHandlerProvider;
        this.metricListHandlerProvider = metricListHandlerProvider;
        this.nodeGetHandlerProvider = nodeGetHandlerProvider;
        this.backupGetHandlerProvider = backupGetHandlerProvider;
        this.backupListHandlerProvider = backupListHandlerProvider;
        this.backupCreateHandlerProvider = backupCreateHandlerProvider;
        this.jobGetHandlerProvider = jobGetHandlerProvider;
        this.cacheGetHandlerProvider = cacheGetHandlerProvider;
        this.cacheListHandlerProvider = cacheListHandlerProvider;
        this.cacheCreateHandlerProvider = cacheCreateHandlerProvider;
        // Session get is stored before session list, the reverse of their parameter order. The
        // next three assignments store the sessionlookup providers into fields typed for that
        // package.
        this.sessionGetHandlerProvider = sessionGetHandlerProvider;
        this.sessionListHandlerProvider = sessionListHandlerProvider;
        this.sessionCreateHandlerProvider = sessionCreateHandlerProvider;
        this.sessionUpdateHandlerProvider = sessionUpdateHandlerProvider;
        this.sessionDeleteHandlerProvider = sessionDeleteHandlerProvider;
        this.sessionAddHandlerProvider = sessionAddHandlerProvider;
        this.sessionRemoveHandlerProvider = sessionRemoveHandlerProvider;
        this.topicStopHandlerProvider = topicStopHandlerProvider;
        this.eventFindHandlerProvider = eventFindHandlerProvider;
        this.sessionQueryHandlerProvider = sessionQueryHandlerProvider;
        this.sessionFetchHandlerProvider = sessionFetchHandlerProvider;
        this.sessionCheckHandlerProvider = sessionCheckHandlerProvider;
        this.eventLoadHandlerProvider = eventLoadHandlerProvider;
        this.eventSaveHandlerProvider = eventSaveHandlerProvider;
        this.keyRemoveHandlerProvider = keyRemoveHandlerProvider;
        this.keyQueryHandlerProvider = keyQueryHandlerProvider;
        this.eventImportHandlerProvider = eventImportHandlerProvider;
        this.eventExportHandlerProvider = eventExportHandlerProvider;
        this.topicClearHandlerProvider = topicClearHandlerProvider;
        // These are the last assignments. Because every field is final, the Java memory model
        // guarantees that any thread which obtains the constructed registry sees all of these
        // provider references, with no further synchronisation inside this class.
        this.traceGetHandlerProvider = traceGetHandlerProvider;
        this.traceListHandlerProvider = traceListHandlerProvider;
        this.traceCreateHandlerProvider = traceCreateHandlerProvider;
    }

    /**
     * Builds a new map from each request type to the handler that serves it.
     */
    public @NotNull ConcurrentHashMap<Class<? extends Request>, RequestHandler<?>> getProviders() {
        // A new map is built on each call, so a caller can add or remove entries without affecting
        // another caller or a later call. ConcurrentHashMap rejects null values with a
        // NullPointerException, so a provider that returns null aborts the whole call. An
        // exception thrown by any get() likewise ends the call before any map is returned. No
        // initial capacity is given, so the table grows by resizing while the entries are added.
        final ConcurrentHashMap<Class<? extends Request>, RequestHandler<?>> map = new ConcurrentHashMap<>();
        // Keys are Class objects, which compare by identity, so a lookup must use the exact
        // request class. A subclass of KeyGetRequest would not find this entry. Each key in this
        // method is distinct, so no later put replaces an earlier one. A duplicate key added later
        // would silently keep only the last handler.
        map.put(keyrequests.KeyGetRequest.class, keyGetHandlerProvider.get());
        map.put(keyrequests.KeyListRequest.class, keyListHandlerProvider.get());
        map.put(keyrequests.KeyCreateRequest.class, keyCreateHandlerProvider.get());
        map.put(keyrequests.KeyCodecRequest.class, keyCodecHandlerProvider.get());
        map.put(keyrequests.KeyImportRequest.class, keyImportHandlerProvider.get());
        map.put(keyrequests.KeyUpdateRequest.class, keyUpdateHandlerProvider.get());
        map.put(keyrequests.KeyDeleteRequest.class, keyDeleteHandlerProvider.get());
        map.put(keyrequests.KeyAddRequest.class, keyAddHandlerProvider.get());
        // Config entries: six request classes from configrequests, each paired with the config
        // provider whose handler name carries the same verb.
        map.put(configrequests.ConfigGetRequest.class, configGetHandlerProvider.get());
        map.put(configrequests.ConfigListRequest.class, configListHandlerProvider.get());
        map.put(configrequests.ConfigCreateRequest.class, configCreateHandlerProvider.get());
        map.put(configrequests.ConfigUpdateRequest.class, configUpdateHandlerProvider.get());
        map.put(configrequests.ConfigDeleteRequest.class, configDeleteHandlerProvider.get());
        map.put(configrequests.ConfigQueryRequest.class, configQueryHandlerProvider.get());
        // The get() calls run one after another in put order, on the calling thread. Any
        // construction work a provider does for its handler happens inside these calls. A slow or
        // failing handler therefore delays or aborts the whole map, not just its own entry.
        map.put(xmlrequests.XmlGetRequest.class, xmlGetHandlerProvider.get());
        map.put(xmlrequests.XmlListRequest.class, xmlListHandlerProvider.get());
        map.put(xmlrequests.XmlCreateRequest.class, xmlCreateHandlerProvider.get());
        map.put(xmlrequests.XmlUpdateRequest.class, xmlUpdateHandlerProvider.get());
        map.put(xmlrequests.XmlDeleteRequest.class, xmlDeleteHandlerProvider.get());
        map.put(xmlrequests.XmlAddRequest.class, xmlAddHandlerProvider.get());
        map.put(xmlrequests.XmlRemoveRequest.class, xmlRemoveHandlerProvider.get());
        map.put(xmlrequests.XmlQueryRequest.class, xmlQueryHandlerProvider.get());
        map.put(xmlrequests.XmlFetchRequest.class, xmlFetchHandlerProvider.get());
        map.put(xmlrequests.XmlCheckRequest.class, xmlCheckHandlerProvider.get());
        map.put(xmlrequests.XmlSyncRequest.class, xmlSyncHandlerProvider.get());
        map.put(xmlrequests.XmlStreamRequest.class, xmlStreamHandlerProvider.get());
        map.put(xmlrequests.XmlResetRequest.class, xmlResetHandlerProvider.get());
        map.put(xmlrequests.XmlStartRequest.class, xmlStartHandlerProvider.get());
        map.put(xmlrequests.XmlStopRequest.class, xmlStopHandlerProvider.get());
        // The contiguous block of event entries runs from get through replica. The other event
        // request classes are put further down, and where a put sits has no effect on what a
        // lookup finds.
        map.put(eventrequests.EventGetRequest.class, eventGetHandlerProvider.get());
        map.put(eventrequests.EventListRequest.class, eventListHandlerProvider.get());
        map.put(eventrequests.EventCreateRequest.class, eventCreateHandlerProvider.get());
        map.put(eventrequests.EventUpdateRequest.class, eventUpdateHandlerProvider.get());
        map.put(eventrequests.EventDeleteRequest.class, eventDeleteHandlerProvider.get());
        map.put(eventrequests.EventAddRequest.class, eventAddHandlerProvider.get());
        map.put(eventrequests.EventRemoveRequest.class, eventRemoveHandlerProvider.get());
        map.put(eventrequests.EventQueryRequest.class, eventQueryHandlerProvider.get());
        map.put(eventrequests.EventFetchRequest.class, eventFetchHandlerProvider.get());
        map.put(eventrequests.EventCheckRequest.class, eventCheckHandlerProvider.get());
        map.put(eventrequests.EventSyncRequest.class, eventSyncHandlerProvider.get());
        map.put(eventrequests.EventResetRequest.class, eventResetHandlerProvider.get());
        map.put(eventrequests.EventStartRequest.class, eventStartHandlerProvider.get());
        map.put(eventrequests.EventPageRequest.class, eventPageHandlerProvider.get());
        map.put(eventrequests.EventReplicaRequest.class, eventReplicaHandlerProvider.get());
        // Status entries. Each StatusXRequest is paired with the status provider of the same verb,
        // which the compiler does not check because the value type is a wildcard.
        map.put(statusrequests.StatusGetRequest.class, statusGetHandlerProvider.get());
        map.put(statusrequests.StatusListRequest.class, statusListHandlerProvider.get());
        map.put(statusrequests.StatusCreateRequest.class, statusCreateHandlerProvider.get());
        map.put(statusrequests.StatusUpdateRequest.class, statusUpdateHandlerProvider.get());
        // EventStopRequest and EventClearRequest are keyed here, after the status entries. Because
        // keys are distinct, this scattered placement does not change which handler serves an
        // event request.
        map.put(eventrequests.EventStopRequest.class, eventStopHandlerProvider.get());
        map.put(eventrequests.EventClearRequest.class, eventClearHandlerProvider.get());
        map.put(healthrequests.HealthGetRequest.class, healthGetHandlerProvider.get());
        map.put(healthrequests.HealthListRequest.class, healthListHandlerProvider.get());
        // Topic entries from get through reset. The topic start, stop and clear requests are
        // registered further down, still against their own topic providers.
        map.put(topicrequests.TopicGetRequest.class, topicGetHandlerProvider.get());
        map.put(topicrequests.TopicListRequest.class, topicListHandlerProvider.get());
        map.put(topicrequests.TopicCreateRequest.class, topicCreateHandlerProvider.get());
        map.put(topicrequests.TopicUpdateRequest.class, topicUpdateHandlerProvider.get());
        map.put(topicrequests.TopicDeleteRequest.class, topicDeleteHandlerProvider.get());
        map.put(topicrequests.TopicAddRequest.class, topicAddHandlerProvider.get());
        map.put(topicrequests.TopicRemoveRequest.class, topicRemoveHandlerProvider.get());
        map.put(topicrequests.TopicQueryRequest.class, topicQueryHandlerProvider.get());
        map.put(topicrequests.TopicFetchRequest.class, topicFetchHandlerProvider.get());
        map.put(topicrequests.TopicCheckRequest.class, topicCheckHandlerProvider.get());
        map.put(topicrequests.TopicSyncRequest.class, topicSyncHandlerProvider.get());
        map.put(topicrequests.TopicResetRequest.class, topicResetHandlerProvider.get());
        map.put(auditrequests.AuditGetRequest.class, auditGetHandlerProvider.get());
        map.put(auditrequests.AuditListRequest.class, auditListHandlerProvider.get());
        // GroupGetRequest stands apart from the other group entries, which come among the flow
        // entries below. A lookup of any group request finds its handler regardless of where its
        // put sits.
        map.put(grouprequests.GroupGetRequest.class, groupGetHandlerProvider.get());
        // Flow entries, each keyed by a class from flowrequests. The flow check, reset, export and
        // disable providers were injected through imported types, and the rest through qualified
        // ones.
        map.put(flowrequests.FlowGetRequest.class, flowGetHandlerProvider.get());
        map.put(flowrequests.FlowListRequest.class, flowListHandlerProvider.get());
        map.put(flowrequests.FlowCreateRequest.class, flowCreateHandlerProvider.get());
        map.put(flowrequests.FlowUpdateRequest.class, flowUpdateHandlerProvider.get());
        map.put(flowrequests.FlowDeleteRequest.class, flowDeleteHandlerProvider.get());
        map.put(flowrequests.FlowAddRequest.class, flowAddHandlerProvider.get());
        map.put(flowrequests.FlowRemoveRequest.class, flowRemoveHandlerProvider.get());
        map.put(flowrequests.FlowQueryRequest.class, flowQueryHandlerProvider.get());
        map.put(flowrequests.FlowFetchRequest.class, flowFetchHandlerProvider.get());
        map.put(flowrequests.FlowCheckRequest.class, flowCheckHandlerProvider.get());
        map.put(flowrequests.FlowSyncRequest.class, flowSyncHandlerProvider.get());
        map.put(flowrequests.FlowResetRequest.class, flowResetHandlerProvider.get());
        map.put(flowrequests.FlowStartRequest.class, flowStartHandlerProvider.get());
        map.put(flowrequests.FlowStopRequest.class, flowStopHandlerProvider.get());
        map.put(flowrequests.FlowClearRequest.class, flowClearHandlerProvider.get());
        map.put(flowrequests.FlowCountRequest.class, flowCountHandlerProvider.get());
        map.put(flowrequests.FlowFindRequest.class, flowFindHandlerProvider.get());
        // Group list, create and update are put in among the flow entries, mirroring their field
        // order. Put order is irrelevant to lookup, as each key is distinct.
        map.put(grouprequests.GroupListRequest.class, groupListHandlerProvider.get());
        map.put(flowrequests.FlowLoadRequest.class, flowLoadHandlerProvider.get());
        map.put(grouprequests.GroupCreateRequest.class, groupCreateHandlerProvider.get());
        map.put(flowrequests.FlowSaveRequest.class, flowSaveHandlerProvider.get());
        map.put(flowrequests.FlowImportRequest.class, flowImportHandlerProvider.get());
        map.put(grouprequests.GroupUpdateRequest.class, groupUpdateHandlerProvider.get());
        map.put(flowrequests.FlowExportRequest.class, flowExportHandlerProvider.get());
        map.put(flowrequests.FlowValidateRequest.class, flowValidateHandlerProvider.get());
        map.put(flowrequests.FlowRegisterRequest.class, flowRegisterHandlerProvider.get());
        map.put(flowrequests.FlowEnableRequest.class, flowEnableHandlerProvider.get());
        map.put(flowrequests.FlowDisableRequest.class, flowDisableHandlerProvider.get());
        // Client entries put update before delete, like the constructor parameters and unlike the
        // fields. The map does not depend on insertion order for lookup.
        map.put(clientrequests.ClientGetRequest.class, clientGetHandlerProvider.get());
        map.put(clientrequests.ClientListRequest.class, clientListHandlerProvider.get());
        map.put(clientrequests.ClientCreateRequest.class, clientCreateHandlerProvider.get());
        map.put(clientrequests.ClientUpdateRequest.class, clientUpdateHandlerProvider.get());
        map.put(clientrequests.ClientDeleteRequest.class, clientDeleteHandlerProvider.get());
        map.put(clientrequests.ClientAddRequest.class, clientAddHandlerProvider.get());
        map.put(clientrequests.ClientRemoveRequest.class, clientRemoveHandlerProvider.get());
        map.put(clientrequests.ClientQueryRequest.class, clientQueryHandlerProvider.get());
        // Three unrelated entries in a row: event count, usage get and topic start. Each request
        // class still maps to the provider whose handler type names the same area and verb. That
        // match is what to check when editing any put.
        map.put(eventrequests.EventCountRequest.class, eventCountHandlerProvider.get());
        map.put(usagerequests.UsageGetRequest.class, usageGetHandlerProvider.get());
        map.put(topicrequests.TopicStartRequest.class, topicStartHandlerProvider.get());
        // Worker entries: get, list, create, update and delete, paired with the five worker
        // providers.
        map.put(workerrequests.WorkerGetRequest.class, workerGetHandlerProvider.get());
        map.put(workerrequests.WorkerListRequest.class, workerListHandlerProvider.get());
        map.put(workerrequests.WorkerCreateRequest.class, workerCreateHandlerProvider.get());
        map.put(workerrequests.WorkerUpdateRequest.class, workerUpdateHandlerProvider.get());
        map.put(workerrequests.WorkerDeleteRequest.class, workerDeleteHandlerProvider.get());
        // Metric entries put get, create, list in the same order as the metric fields.
        map.put(metricrequests.MetricGetRequest.class, metricGetHandlerProvider.get());
        map.put(metricrequests.MetricCreateRequest.class, metricCreateHandlerProvider.get());
        map.put(metricrequests.MetricListRequest.class, metricListHandlerProvider.get());
        // NodeGetRequest comes from the requests package, which also supplies the Request base
        // type. The other request classes come from per-area packages.
        map.put(requests.NodeGetRequest.class, nodeGetHandlerProvider.get());
        // Backup, job and cache entries follow. Each area registers only the verbs it has a
        // provider for, and a request class not put here gets null from a plain map lookup.
        map.put(backuprequests.BackupGetRequest.class, backupGetHandlerProvider.get());
        map.put(backuprequests.BackupListRequest.class, backupListHandlerProvider.get());
        map.put(backuprequests.BackupCreateRequest.class, backupCreateHandlerProvider.get());
        map.put(jobrequests.JobGetRequest.class, jobGetHandlerProvider.get());
        map.put(cacherequests.CacheGetRequest.class, cacheGetHandlerProvider.get());
        map.put(cacherequests.CacheListRequest.class, cacheListHandlerProvider.get());
        map.put(cacherequests.CacheCreateRequest.class, cacheCreateHandlerProvider.get());
        // Session entries from sessionrequests, paired with providers from the sessionhandlers
        // package.
        map.put(sessionrequests.SessionGetRequest.class, sessionGetHandlerProvider.get());
        map.put(sessionrequests.SessionListRequest.class, sessionListHandlerProvider.get());
        map.put(sessionrequests.SessionCreateRequest.class, sessionCreateHandlerProvider.get());
        map.put(sessionrequests.SessionUpdateRequest.class, sessionUpdateHandlerProvider.get());
        map.put(sessionrequests.SessionDeleteRequest.class, sessionDeleteHandlerProvider.get());
        map.put(sessionrequests.SessionAddRequest.class, sessionAddHandlerProvider.get());
        map.put(sessionrequests.SessionRemoveRequest.class, sessionRemoveHandlerProvider.get());
        map.put(topicrequests.TopicStopRequest.class, topicStopHandlerProvider.get());
        map.put(eventrequests.EventFindRequest.class, eventFindHandlerProvider.get());
        // These session query, fetch and check request classes map to handlers from the
        // sessionlookup package. Their request classes still come from sessionrequests, like the
        // entries above.
        map.put(sessionrequests.SessionQueryRequest.class, sessionQueryHandlerProvider.get());
        map.put(sessionrequests.SessionFetchRequest.class, sessionFetchHandlerProvider.get());
        map.put(sessionrequests.SessionCheckRequest.class, sessionCheckHandlerProvider.get());
        // The remaining event, key and topic entries (event load, save, import, export; key remove
        // and query; topic clear) are registered late. The map is complete only once every put has
        // run.
        map.put(eventrequests.EventLoadRequest.class, eventLoadHandlerProvider.get());
        map.put(eventrequests.EventSaveRequest.class, eventSaveHandlerProvider.get());
        map.put(keyrequests.KeyRemoveRequest.class, keyRemoveHandlerProvider.get());
        map.put(keyrequests.KeyQueryRequest.class, keyQueryHandlerProvider.get());
        map.put(eventrequests.EventImportRequest.class, eventImportHandlerProvider.get());
        map.put(eventrequests.EventExportRequest.class, eventExportHandlerProvider.get());
        map.put(topicrequests.TopicClearRequest.class, topicClearHandlerProvider.get());
        // Trace request classes and their handlers share the tracing package. These are the last
        // three entries.
        map.put(tracing.TraceGetRequest.class, traceGetHandlerProvider.get());
        map.put(tracing.TraceListRequest.class, traceListHandlerProvider.get());
        map.put(tracing.TraceCreateRequest.class, traceCreateHandlerProvider.get());

        // The caller receives the only reference to this map, and the registry keeps none. A
        // second call returns an independent map whose handlers are whatever the providers yield
        // at that time: the same instances for singleton bindings, new ones otherwise.
        return map;
    }

}
