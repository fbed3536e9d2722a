/*
 * Carries only the entity and the player, with no Bukkit handler list.
 */
package de.kumpelblase2.remoteentities.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

import de.kumpelblase2.remoteentities.api.RemoteEntity;

/** Stand-in for RemoteEntities' interact event: a player right-clicks an NPC. */
public class RemoteEntityInteractEvent extends Event {

    private final RemoteEntity entity;
    private final Player interactor;

    public RemoteEntityInteractEvent(RemoteEntity entity, Player interactor) {
        this.entity = entity;
        this.interactor = interactor;
    }

    public RemoteEntity getRemoteEntity() {
        return entity;
    }

    public Player getInteractor() {
        return interactor;
    }
}
