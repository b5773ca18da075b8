/*
 * Abstract base for the service singletons; adds nothing to BaseManager.
 */
package app.api.service;

public abstract class BaseService extends BaseManager {

}
