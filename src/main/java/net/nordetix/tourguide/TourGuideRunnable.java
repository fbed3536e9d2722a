package net.nordetix.tourguide;

import net.nordetix.tourguide.group.TourGuideGroup;

import org.bukkit.ChatColor;

public class TourGuideRunnable implements Runnable {
	
	TourGuide tg;	
	
	public TourGuideRunnable(TourGuide instance)
	{
		tg = instance;
		// Runs one check straight away on creation, whether or not it is also scheduled.
		run();
	}
	
	@Override
	public void run()
	{
		//Check the first tour group to see if it contains any players. If it does and a POI is active, start a tour.  If it has none, send a message to the guide
		TourGuideGroup tgg = tg.getGroupManager().getGroup(0);
		
		if (tgg.isEmpty() == true)
		{
			if (tgg.hasGuide())
			{
				tgg.getGuide().sendMessage(ChatColor.LIGHT_PURPLE + "There were no takers for your tour. The tour has not been started yet");
			}
		} else if (!tg.getPoiManager().getAllActivePois().isEmpty())
		{
			tg.addTour(new TourGuideTourManager(tg, tgg, tg.getPoiManager().getAllActivePois()));
			
			// The started group leaves the waiting list. If that empties the list, a fresh group
			// is added so getGroup(0) still has a group next time.
			tg.getGroupManager().removeGroup(tgg);
			if (tg.getGroupManager().getAllGroups().isEmpty())
				tg.getGroupManager().addGroup();
		}
	}
}
