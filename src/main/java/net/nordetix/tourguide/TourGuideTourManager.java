/*
 * Runs one tour for a group over a list of POIs. The constructor may spawn an NPC guide, then
 * beginTour saves where everyone stands and nextPoi moves the whole group to each POI in turn.
 * Guideless tours advance on a 60 second timer, and a unanimous vote advances any tour after 5
 * seconds. endTour cancels the pending timer, sends participants back to their saved spots and
 * removes the tour.
 */
package net.nordetix.tourguide;

import de.kumpelblase2.remoteentities.api.RemoteEntity;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordetix.tourguide.group.TourGuideGroup;
import net.nordetix.tourguide.poi.TourGuidePoi;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TourGuideTourManager{
	
	private TourGuide tg;
	private TourGuideGroup tgGroup;
	private ArrayList<TourGuidePoi> allPois;
	/**
	 * Starting spots keyed by player, including the guide. leaveTour removes an entry so a player
	 * who left is neither messaged nor teleported at the end.
	 */
	private HashMap<Player, Location> allLocations = new HashMap<Player, Location>();
	private ArrayList<Player> playerVoted = new ArrayList<Player>();
	private RemoteEntity npcGuide = null;
	private boolean voteComplete = false;
	/**
	 * Index of the next POI to visit, starting at 0. With 3 POIs, calls visit 0, 1 and 2, and the
	 * fourth call finds 3 equal to the size and ends the tour.
	 */
	private int currentPoi;
	/**
	 * Id of the pending delayed task, so a vote or the end of the tour can cancel it.
	 */
	private int poiScheduleId;
	private int votes = 0;
	
	public TourGuideTourManager(TourGuide instance, TourGuideGroup tgg, ArrayList<TourGuidePoi> pois)
	{
		tg = instance;
		tgGroup = tgg;
		allPois = pois;
		
			if (!tgGroup.hasGuide())
				if (tg.checkNpcEnabled())
					npcGuide = tg.getEntityManager().createEntity(this, allPois.get(currentPoi).getLocation());
		
		beginTour();
	}
	
	public void beginTour()
	{
		if (tgGroup.hasGuide())
			allLocations.put(tgGroup.getGuide(), tgGroup.getGuide().getLocation());
		
		for(Player p : tgGroup.getAllPlayers())
		{
			allLocations.put(p, p.getLocation());
		}
		nextPoi();
	}
	
	public void nextPoi()
	{
		// The tour also ends once no players remain in the group.
		if (currentPoi == allPois.size() || this.tgGroup.getAllPlayers().size() == 0)
		{
			endTour();
		} else
		{	
			// Vote state is reset for each POI, so votes from the last stop don't count here.
			votes = 0;
			voteComplete = false;
			playerVoted.clear();
			
			TourGuidePoi cPoi = allPois.get(currentPoi);
			
			if (this.tgGroup.hasGuide())
			{
				cPoi.teleportGuideTo(this.tgGroup.getGuide(), tg.prefix);
			} else if (tg.checkNpcEnabled())
			{
				cPoi.teleportTo(npcGuide);
			}	
			
			cPoi.teleportTo(this.tgGroup, tg.prefix);
			
			// Only tours without a guide move on by timer, after 60 seconds at 20 ticks a second.
			if (getGroup().hasGuide() == false)
				poiScheduleId = tg.getServer().getScheduler().scheduleSyncDelayedTask(tg, new Runnable() {
				
				public void run() {
					nextPoi();
				}
			}, 60 * 20L);
			
			// Incremented after teleporting, so getCurrentPoi's currentPoi-1 is the POI just
			// shown.
			currentPoi++;
		}
		
	}
	
	public void endTour(String r, boolean remove)
	{
		// Cancelling first stops a pending timer from calling nextPoi on a tour that has ended.
		tg.getServer().getScheduler().cancelTask(poiScheduleId);
			for (Player p : allLocations.keySet())
			{
				p.sendMessage(r);
				p.teleport(allLocations.get(p));
			}
		
		if (npcGuide != null)
			tg.getEntityManager().destroyEntity(this);
		
		if (remove)
			tg.removeTour(this);
	}
	
	public void endTour()
	{
		endTour(ChatColor.GREEN + "Thank you for joining our tour", true);
	}
	
	public TourGuideGroup getGroup()
	{
		return tgGroup;
	}
	
	public TourGuidePoi getCurrentPoi()
	{
		return allPois.get(currentPoi-1);
	}
	
	public void addVote(Player player)
	{
		if (playerVoted.contains(player))
		{
			player.sendMessage(ChatColor.RED + tg.prefix + "You have already voted");
		} else
		{
			playerVoted.add(player);
			votes++;
			// voteComplete stops a later vote from scheduling a second move; with 3 players, the
			// third vote triggers the move.
			if (votes == tgGroup.getTotalPlayers() && voteComplete == false)
			{
				for (Player p : tgGroup.getAllPlayers())
				{
					p.sendMessage(ChatColor.LIGHT_PURPLE + tg.prefix + "Players voted to continue. Leaving in 5 seconds");
				}
				// The 60 second timer is cancelled so only the 100 tick, 5 second, task advances
				// the tour.
				tg.getServer().getScheduler().cancelTask(poiScheduleId);
				poiScheduleId = tg.getServer().getScheduler().scheduleSyncDelayedTask(tg, new Runnable() {
					
					public void run() {
						nextPoi();
					}
				}, 100L);
				voteComplete = true;
			} else
			{
				for (Player p : tgGroup.getAllPlayers())
				{
					p.sendMessage(ChatColor.LIGHT_PURPLE + tg.prefix + votes + "/" + tgGroup.getTotalPlayers() + " Players Voted to Continue");
				}
			}
		}
	}
	
	public void leaveTour(Player p)
	{
		tgGroup.removePlayer(p);
		allLocations.remove(p);
		if (playerVoted.contains(p))
		{
			playerVoted.remove(p);
			// Keeps the count matching the remaining voters: if 2 of 3 voted and a voter leaves,
			// it reads 1 of 2.
			votes--;
		}
	}

}
