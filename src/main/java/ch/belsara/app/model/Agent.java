package ch.belsara.app.model;

/**
 * An agent of the agency. AgentProfileActivity keeps a field of this type; the profile itself is
 * shown from string resources.
 */
public class Agent {
}
