/*
 * Answers players who interact with a remote-entity NPC. A player who neither guides nor joins any
 * tour gets an invitation, and anyone else is told whether this NPC leads their tour.
 */
package net.nordetix.tourguide;

import de.kumpelblase2.remoteentities.api.events.RemoteEntityInteractEvent;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class TourGuideRentityListener implements Listener {
	
	private TourGuide tg;
	
	public TourGuideRentityListener(TourGuide instance)
	{
		tg = instance;
	}
	
	@EventHandler
	public void onRemoteEntityInteract(RemoteEntityInteractEvent e)
	{
		if (tg.getTourByGuide(e.getInteractor()) == null && tg.getTourByPlayer(e.getInteractor()) == null)
		{
			e.getInteractor().sendMessage(ChatColor.GREEN + tg.prefix + "Type /jointour to join us for our next fun filled adventure!");
			return;
		} 
		
		
		// The tour is looked up from the clicked entity, not the player, so a player on another
		// tour gets the refusal. getCurrentPoi names the POI most recently moved to.
		TourGuideTourManager tgtm = tg.getEntityManager().getTgtmByEntity(e.getRemoteEntity());
		
		if (tgtm.getGroup().hasPlayer(e.getInteractor()))
		{
			e.getInteractor().sendMessage(ChatColor.GOLD + tg.prefix + "Welcome to " + tgtm.getCurrentPoi().getName());
			e.getInteractor().sendMessage(ChatColor.GREEN + tg.prefix + "Type /tg vote to move on to the next POI");
		} else
		{
			e.getInteractor().sendMessage(ChatColor.RED + tg.prefix + "I'm not the Guide for your Tour.");
		}
	}

}
