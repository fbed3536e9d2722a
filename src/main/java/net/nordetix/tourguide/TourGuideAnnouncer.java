/*
 * Repeating task that advertises tours to players who are not yet involved in one and tells each
 * waiting group where it stands in the queue. It reads group and tour membership through the
 * plugin's managers on every run.
 */
package net.nordetix.tourguide;

import java.util.ArrayList;

import net.nordetix.tourguide.group.TourGuideGroup;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TourGuideAnnouncer implements Runnable {
    
    private TourGuide tg;
    
    public TourGuideAnnouncer(TourGuide instance) {
        this.tg = instance;
    }

    @Override
    public void run() {
        // A zero MOTD interval turns off the advertisement text, but the queue-position messages
        // below are still sent.
        if(TourGuideConfiguration.MOTDINTERVAL != 0){
            for(Player p : tg.getServer().getOnlinePlayers()) {
                // Players who are already in a group or tour, as member or guide, get no
                // advertisement.
                if(tg.getGroupManager().getGroupByPlayer(p) != null || tg.getGroupManager().getGroupByGuide(p) != null || tg.getTourByPlayer(p) != null || tg.getTourByGuide(p) != null) {
                    continue;
                }
                if(p.hasPermission("tourguide.tour")){
                    p.sendMessage(ChatColor.LIGHT_PURPLE + TourGuideConfiguration.MOTDTEXT);
                }
            }
        }
        ArrayList<TourGuideGroup> allGroups = tg.getGroupManager().getAllGroups();
        if(allGroups.size() == 0) {
            return;
        } else {
            // The position comes from the group's index in the manager's list, so the group at
            // index 0 is told "Position 1".
            for(int i = 0; i < allGroups.size(); i++) {
                for(Player p : allGroups.get(i).getAllPlayers()) {
                    p.sendMessage(ChatColor.LIGHT_PURPLE + tg.prefix + "Your Group is Currently in Position " + (i+1));
                }
            }
        }
    }
}
