/*
 * Bukkit event listener that stops players who are on a tour from changing blocks or hurting
 * others, and clears tour and group state when someone quits. Each restriction asks
 * playerTourCheck whether the player is in a tour. On quit, the role that checkGuide reports
 * decides the cleanup.
 */
package net.nordetix.tourguide;

import net.nordetix.tourguide.group.TourGuideGroup;

import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TourGuideListener implements Listener{

	TourGuide tg;
	
	public TourGuideListener(TourGuide tg)
	{
		this.tg = tg;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		Player p = e.getPlayer();
		
		if (TourGuideConfiguration.MOTD && tg.canTour())
		{
			p.sendMessage(ChatColor.AQUA + TourGuideConfiguration.MOTDTEXT);
		}
		
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e)
	{
		Player p = e.getPlayer();
		
		// The result picks the cleanup: 0 removes the player from their group and their tour, 1
		// clears them as a group's guide, and 2 ends the tour returned by getTourByGuide.
		int guide = tg.getGroupManager().checkGuide(p);
		
		if (guide == 0)
		{
			TourGuideGroup tgg = tg.getGroupManager().getGroupByPlayer(p);
			
			if (tgg != null)
				tgg.removePlayer(p);
			
			TourGuideTourManager tgtm = tg.getTourByPlayer(p);
			
			if (tgtm != null)
				tgtm.leaveTour(p);
			
		} else if (guide == 1)
		{
			TourGuideGroup tgg = tg.getGroupManager().getGroupByGuide(p);
			
			if (tgg != null)
				tgg.removeGuide();
			
		} else if (guide == 2)
		{
			// Passing true makes endTour remove the tour from tg after messaging every saved
			// participant and teleporting each back to where they started.
			tg.getTourByGuide(p).endTour("Your guide has left", true);
		}
		
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e)
	{
		if (playerTourCheck(e.getPlayer()))
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.RED + tg.prefix + "You're on a tour. Block Editing is disabled");
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e)
	{
		if (playerTourCheck(e.getPlayer()))
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.RED + tg.prefix + "You're on a tour. Block Editing is disabled");
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e)
	{
		Player p = null;
		LivingEntity le = null;
		
		if (e.getEntity() instanceof Player)
		{
			p = (Player) e.getEntity();
		}
		
		if (e.getEntity() instanceof LivingEntity)
		{
			le = (LivingEntity) e.getEntity();
		}

		// A Player is also a LivingEntity, so le is set whenever p is, and this test only lets
		// non-living victims pass untouched.
		if (p != null || le != null)
		{
			// Damage goes through unless the victim is a player on a tour or, with NPCs enabled, a
			// remote entity. Those two are cancelled.
			if (!playerTourCheck(p) && !(tg.checkNpcEnabled() && tg.getEntityManager().isRemoteEntity(le)))
			{
				//do nothing
			} else
			{
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e)
	{
		Player cause = null;
		
		if (e.getDamager() instanceof Player)
		{
			cause = (Player) e.getDamager();
		}
		
		if (cause != null)
		{
			// Only the damager is checked here, so a player on a tour can still be hit by others
			// through this event.
			if (playerTourCheck(cause))
			{
				cause.sendMessage(ChatColor.RED + tg.prefix + "You're on a tour. You cannot harm other players");
				e.setCancelled(true);
			}
		}
	}
	
	public boolean playerTourCheck(Player p)
	{
		// onEntityDamage passes null for victims that are not players, which this answers with
		// false.
		if (p == null)
			return false;
		
		// With no tours running this returns at once; otherwise the player counts as touring only
		// if getTourByPlayer finds a tour holding them.
		if (tg.getAllTours().size() == 0)
			return false;
		
		if (tg.getTourByPlayer(p) == null)
			return false;
		
		return true;
	}
}
