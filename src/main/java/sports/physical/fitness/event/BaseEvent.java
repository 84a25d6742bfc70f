/*
 * Empty class; an instance carries no data beyond its own type.
 */
package sports.physical.fitness.event;

public class BaseEvent {

}
