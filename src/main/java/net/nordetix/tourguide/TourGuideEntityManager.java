/*
 * Creates and tracks one stationary, non-pushable, named human NPC per tour through the
 * RemoteEntities library. The map links each tour to its entity, so the NPC can be despawned when
 * the tour ends and the tour can be found from an entity that a listener receives.
 */
package net.nordetix.tourguide;

import de.kumpelblase2.remoteentities.EntityManager;
import de.kumpelblase2.remoteentities.RemoteEntities;
import de.kumpelblase2.remoteentities.api.RemoteEntity;
import de.kumpelblase2.remoteentities.api.RemoteEntityType;
import de.kumpelblase2.remoteentities.exceptions.PluginNotEnabledException;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public class TourGuideEntityManager {
    
    private TourGuide tg;
    private EntityManager em;
    private HashMap<TourGuideTourManager, RemoteEntity> allEntities = new HashMap<TourGuideTourManager, RemoteEntity>();
    
    public TourGuideEntityManager(TourGuide instance) {
        tg = instance;
        try {
            // If RemoteEntities is not enabled, a warning is logged and em stays null.
            em = RemoteEntities.createManager(tg);
        } catch (PluginNotEnabledException e) {
            tg.getLogger().warning("Attempt to create Entity Manager Failed");
        }
    }
    
    public RemoteEntity createEntity(TourGuideTourManager tgtm, Location loc) {
        // The NPC uses the name from the configuration's NPCNAME setting.
        RemoteEntity re = this.em.createNamedEntity(RemoteEntityType.Human, loc, TourGuideConfiguration.NPCNAME, false);
        re.setStationary(true);
        re.setPushable(false);        
        // Putting again for the same tour replaces the earlier mapping without despawning the
        // earlier entity.
        this.allEntities.put(tgtm, re);
        return re;
    }
    
    public void destroyEntity(TourGuideTourManager tgtm) {
        // Expects the tour to have an entity registered through createEntity; afterwards the
        // mapping is removed.
        this.allEntities.get(tgtm).despawn(null);
        this.allEntities.remove(tgtm);
    }
    
    public boolean isRemoteEntity(LivingEntity e) {
        return this.em.isRemoteEntity(e);
    }
    
    public RemoteEntity getRemoteEntity(LivingEntity le) {
        return this.em.getRemoteEntityFromEntity(le);
    }
    
    /**
     * Linear search comparing entity references; returns null when no tour owns the entity.
     */
    public TourGuideTourManager getTgtmByEntity(RemoteEntity re) {
        for(TourGuideTourManager tgtm : this.allEntities.keySet()) {
            if(this.allEntities.get(tgtm) == re)
                return tgtm;
        }
        return null;
    }
}
