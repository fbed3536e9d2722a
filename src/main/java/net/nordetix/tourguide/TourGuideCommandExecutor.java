package net.nordetix.tourguide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.nordetix.tourguide.group.TourGuideGroup;
import net.nordetix.tourguide.poi.TourGuidePoi;
import net.nordetix.tourguide.poi.TourGuidePoiDebug;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TourGuideCommandExecutor implements CommandExecutor {
	private TourGuide tg; // instance of this plugin
	/**
	 * The three maps are keyed by Player, and each holds at most one pending entry per player.
	 * Entries leave only through the commands in this class: /tg back, finishing a desc or rename
	 * step, or starting a new one.
	 */
	private HashMap<Player, Location> pLocations = new HashMap<Player, Location>(); // Previous locations for /tg back
	private HashMap<Player, TourGuidePoi> pendingDescriptions = new HashMap<Player, TourGuidePoi>(); // Maps a player to a poi being edited
	private HashMap<Player, TourGuidePoi> pendingRenames = new HashMap<Player, TourGuidePoi>(); // Maps a player to a poi being renamed
	
	public TourGuideCommandExecutor(TourGuide instance) {
		tg = instance;
	}
	
	/**
	 * Every path returns true, because commandHelper, permError and showError all return true, so
	 * Bukkit never prints the command's usage text. Wrong input is answered with help or an error
	 * message instead.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String poiName = ""; /* Stores POI name */
		Player player = null;
		
		boolean isPlayer = sender instanceof Player;
		
		if(isPlayer == true) {
			player = (Player) sender;
		}
		else {
			// Console and other non-player senders get only a log line. Everything below needs a
			// Player for permissions, messages and locations.
			tg.logWarning("TourGuide can only be used in game"); // Check if sender is not a player
			return true;
		}
		
		if(label.equalsIgnoreCase("tourguide") || label.equalsIgnoreCase("tg")) { // Initial Check
			if(args.length == 0) { // If not further args specified, displays general command help 
				return commandHelper(player);
			}
			else if(args[0].equalsIgnoreCase("poi")) { // POI specific commands
				// The parent node tourguide.admin.poi is required before any poi subcommand's own
				// node is checked.
				if(player.hasPermission("tourguide.admin.poi") ) {
					if(args.length == 1) { // Shows POI specific help
						return commandHelper(player, "poi");
					}
					else if( args[1].equalsIgnoreCase("add")){
						if(player.hasPermission("tourguide.admin.poi.add")) {
							if(args.length < 3) { // Checks that command given is proper length
									return commandHelper(player, "poi");
								}
							else if(args.length == 3) {
								poiName = args[2];
								addPoi(player, poiName);
								return true;
							}
							else if (args.length >= 4) {
								poiName = concatName(args, 2); // Concats strings to represent POI name
								addPoi(player, poiName);
								return true;
							}
						}
						else {
							return permError(player);
						}
					}
					else if(args[1].equalsIgnoreCase("remove")) {
						if(player.hasPermission("tourguide.admin.poi.remove")) {
							if(args.length < 3) { // Checks that command given is proper length
								return commandHelper(player, "poi");
							}
							else if(args.length == 3) {
								poiName = args[2];
								deletePoi(player, poiName);
								return true;
							}
							else if (args.length >= 4) {
								poiName = concatName(args, 2);
								deletePoi(player, poiName);
								return true;
							}
						}
						else {
							return permError(player);
						}
					}
					else if(args[1].equalsIgnoreCase("list")) {
						if(player.hasPermission("tourguide.admin.poi.list")) {
							listPois(player);
							return true;
						}
						else {
							return permError(player);
						}
					}
					else if(args[1].equalsIgnoreCase("view")) {
						if(player.hasPermission("tourguide.admin.poi.view")) {
							if(args.length < 3) { // Checks that command given is proper length
								return commandHelper(player, "poi");
							}
							else if(args.length == 3) {
								poiName = args[2];
								viewPoi(player, poiName);
								return true;
							}
							else if (args.length >= 4) {
								poiName = concatName(args, 2);
								viewPoi(player, poiName);
								return true;
							}
						}
						else {
							return permError(player);
						}
					}
					else if(args[1].equalsIgnoreCase("desc")) {
						if(args.length < 3) { // Checks that command given is proper length
							return commandHelper(player, "poi");
						}
						else {
							if(tg.getPoiManager().getPoi(concatName(args, 2)) != null) {
								if(args.length >= 3) {
									poiName = concatName(args, 2);
									addDescription(player, poiName);
									return true;
								}
							}
							return showError(player, "POI could not be found");
						}
						
						
					}
					else if(args[1].equalsIgnoreCase("debug")) {
						if(player.hasPermission("tourguide.admin.poi.debug")) {
							if(args.length < 3) { // Checks that command given is proper length
								return commandHelper(player, "poi");
							}
							else if(args.length == 3) {
								poiName = args[2];
								debugPoi(player, poiName);
								return true;
							}
							else if (args.length >= 4) {
								poiName = concatName(args, 2);
								debugPoi(player, poiName);
								return true;
							}
						}
						else {
							return permError(player);
						}
					}
					else if(args[1].equalsIgnoreCase("disable") || args[1].equalsIgnoreCase("enable")) {
						if(player.hasPermission("tourguide.admin.poi.state")) {
							if(args.length < 3) { // Checks that command given is proper length
								return commandHelper(player, "poi");
							}
							else if(args.length == 3) {
								poiName = args[2];
								if(args[1].equalsIgnoreCase("disable")) {
									disablePoi(player, poiName);
								}
								else {
									enablePoi(player, poiName);
								}
								return true;
							}
							else if (args.length >= 4) {
								poiName = concatName(args, 2);
								if(args[1].equalsIgnoreCase("disable")) {
									disablePoi(player, poiName);
								}
								else {
									enablePoi(player, poiName);
								}
								return true;
							}
						}
						else {
							return permError(player);
						}
					}
					else if(args[1].equalsIgnoreCase("rename")) {
						if(player.hasPermission("tourguide.admin.poi.state")) {
							if(args.length < 3) { // Checks that command given is proper length
								return commandHelper(player, "poi");
							}
							else if(args.length == 3) {
								poiName = args[2];
								renamePoi(player, poiName);
								return true;
							}
							else if (args.length >= 4) {
								poiName = concatName(args, 2);
								renamePoi(player, poiName);
								return true;
							}
						}
						else {
							return permError(player);
						}
					}
				}
				else {
					return permError(player);
				}
			}
			else if(args[0].equalsIgnoreCase("group")) {
				if(player.hasPermission("tourguide.admin.group")) {
					if(args.length == 1) {
						return commandHelper(player, "group");
					}
					else if(args[1].equalsIgnoreCase("list")) {
						if(player.hasPermission("tourguide.admin.group.list")) {
							listGroups(player);
							return true;
						}
						else {
							return permError(player);
						}
					}
					else {
						return commandHelper(player, "group");
					}
				}
				else {
					return permError(player);
				}
			}
			else if(args[0].equalsIgnoreCase("tour")) {
				if(player.hasPermission("tourguide.admin.tour")) {
					if(args.length == 1) {
						return commandHelper(player, "tour");
					}
					else if(args[1].equalsIgnoreCase("list")) {
						if(player.hasPermission("tourguide.admin.tour.list")) {
							listTours(player);
							return true;
						}
						else {
							return permError(player);
						}
					}
					else if(args[1].equalsIgnoreCase("end")) {
						if(player.hasPermission("tourguide.admin.tour.end")) {
							if(args.length != 3) {
								return commandHelper(player, "tour");
							}
							else {
								endTour(player, args[2]);
							}
							return true;
						}
						else {
							return permError(player);
						}
					}
					else {
						return commandHelper(player, "tour");
					}
				}
				else {
					return permError(player);
				}
			}
			else if(args[0].equalsIgnoreCase("back")) {
				// Back is gated by the view permission, since only viewing a POI stores a location
				// to return to.
				if(player.hasPermission("tourguide.admin.poi.view")) {
					teleportBack(player);
					return true;
				}
				else {
					return permError(player);
				}
			}
			else if(args[0].equalsIgnoreCase("guide")) {
				if(player.hasPermission("tourguide.admin.guide")) {
					if(args.length < 2) {
						return commandHelper(player, "guide");
					}
					else {
						leadTour(player, args[1]);
						return true;
					}
				}
				else {
					return permError(player);
				}
			}
			else if(args[0].equalsIgnoreCase("leave")) {
				if(player.hasPermission("tourguide.admin.guide")) {
					leaveLeader(player);
					return true;
				}
				else {
					return permError(player);
				}
			}
			else if(args[0].equalsIgnoreCase("next")) {
				if(player.hasPermission("tourguide.admin.guide")) {
					nextPoi(player);
					return true;
				}
				else {
					return permError(player);
				}
			}
			else if(args[0].equalsIgnoreCase("help")) {
				if(args.length == 1) {
					return commandHelper(player);
				}
				else {
					return commandHelper(player, args[1]);
				}
			}
			else if(args[0].equalsIgnoreCase("vote")) {
				// Voting needs no permission. addVote only refuses players who are not on a tour.
				addVote(player);
				return true;
			}
			else if(args[0].equalsIgnoreCase("desc") && args.length > 1) {
				// "/tg desc <text>" with no pending edit is ignored silently. "/tg desc" with no text
				// falls through to the general help.
				if(pendingDescriptions.containsKey(player)) {
					addDescription(player, pendingDescriptions.get(player).getName(), concatName(args, 1));
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("rename") && args.length > 1) {
				// Second step of a rename: the new name is every word after "rename", e.g. "/tg
				// rename Old Mill" gives "Old Mill". "/tg rename" with no name gets the general help.
				renamePoi(player, null, concatName(args, 1));
				return true;
			}
			
		}
		else if(label.equalsIgnoreCase("jointour")) {
			if(player.hasPermission("tourguide.tour")) {
				joinTour(player);
				return true;
			}
			else {
				return permError(player);
			}
		}
		else if(label.equalsIgnoreCase("leavetour")) {
			if(player.hasPermission("tourguide.tour")) {
				leaveTour(player);
				return true;
			}
			else {
				return permError(player);
			}
		}
		// Unknown labels fall through to here, and so do unknown subcommands whose branch does not
		// return, such as "/tg poi foo". They all get the general help.
		return commandHelper(player); //Default
	}
	
	/* Player commands **/
	
	public void joinTour(Player player) {
		// Returns error if they can't go on a tour
		if(tg.canTour() == false){
			showError(player, "Tours are currently unavailable");
			return;
		} 
		
		// Returns error if they're leading one
		if(tg.getGroupManager().checkGuide(player) != 0) {
			showError(player, "You're currently guiding a Tour. You cannot join another");
			return;
		}
		
		int gIndex = tg.getGroupManager().playerInGroup(player);
		
		// Returns error if they're already in one
		if(gIndex != -1) {
			showError(player, "You're already in a group. Your group is currently at position " + gIndex);
		}
		else {
			// Forces player into a group
			player.sendMessage(ChatColor.GREEN + tg.prefix + "You've been added to the group at position " + tg.getGroupManager().joinGroup(player));
		}
	}
	
	public void leaveTour(Player player) {
		// playerInGroup gives -1 when the player is in no group. Otherwise it gives the position
		// shown to the player, and leaveGroup is passed that position minus one.
		int gIndex = tg.getGroupManager().playerInGroup(player);
		
		if(gIndex != -1) {
			tg.getGroupManager().leaveGroup((gIndex - 1), player);
			player.sendMessage(ChatColor.GREEN + "You've been removed from your group");
		}
		else {
			showError(player, "You're not currently in a group");
		}
	}
	
	/* Admin Commands */
	
	/* ==== START POI ==== */
	
	/**
	 * Attempts to add a POI to TourGuide. If there is an error, the user
	 * is informed.
	 * 
	 * @param player Player attempting to add POI
	 * @param name POI Name
	 */
	public void addPoi(Player player, String name) {
		if(tg.getPoiManager().getPoi(name) != null) {
			showError(player, "POI With That Name Already Exists");
		}
		else {
			tg.getPoiManager().createPoi(player.getLocation(), name);
			// Active state is read back after creation because createPoi can leave a new POI
			// inactive.
			if(tg.getPoiManager().getPoi(name).isActive()) {
				player.sendMessage(ChatColor.GREEN + tg.prefix + "POI has been added");
			}
			else { 
				player.sendMessage(ChatColor.AQUA + tg.prefix + "POI has been added but is not active. Is something obstructing the spawn area?");
			}
		}
		
	}
	
	/**
	 * Removes a POI if exists, informing user of success/failure
	 * 
	 * @param p Player attempting to delete POI
	 * @param name Name of POI to delete
	 */
	public void deletePoi(Player p, String name) {
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
		}
		else {
			tg.getPoiManager().removePoi(name);
			p.sendMessage(ChatColor.GREEN + tg.prefix + "POI Deleted");
		}
	}

	/** 
	 * List all the in-game POIs to the player
	 * 
	 * @param p The player to send the list to
	 */
	public void listPois(Player p) {
		p.sendMessage(ChatColor.GREEN + "=== All POIs ===");
		if(tg.getPoiManager().getPois().size() == 0) {
			p.sendMessage(ChatColor.GOLD + "No POIs Found");
		}
		// Coordinates are shown with up to two decimals and no trailing zeros. For example,
		// 12.3456 shows as "12.35" and 64.0 shows as "64".
		DecimalFormat df = new DecimalFormat("#.##");
		
		for(TourGuidePoi tgp : tg.getPoiManager().getPois()) {
			p.sendMessage(ChatColor.GOLD + "Name: " + ChatColor.GREEN + tgp.getName() +
						  ChatColor.GOLD + ", " + "Active: " + ((tgp.isActive()) ? ChatColor.GREEN + "Yes" : ChatColor.RED + "No" ) + ChatColor.GOLD + ", " + 
					      "x:" + ChatColor.GREEN + df.format(tgp.getLocation().getX()) + ChatColor.GOLD + ", " + 
					      "y:" + ChatColor.GREEN + df.format(tgp.getLocation().getY()) + ChatColor.GOLD + ", " + 
						  "z:" + ChatColor.GREEN + df.format(tgp.getLocation().getZ()) + ChatColor.GOLD + ", " +
						  "World:" + ChatColor.GREEN + tgp.getLocation().getWorld().getName() 
			);
		}
	}
	
	/**
	 * Starts editing the description of the specified POI
	 * 
	 * @param p The player attempting to add the description
	 * @param name The name of the POI
	 */
	public void addDescription(Player p, String name) {
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
		}
		else {
			// A player who already has a pending description edit just has it replaced. The check
			// for another editor of the same POI is made only when this player has nothing
			// pending.
			if(pendingDescriptions.containsKey(p)) {
				pendingDescriptions.remove(p);
			}
			else if(pendingDescriptions.containsValue(tg.getPoiManager().getPoi(name))) {
				p.sendMessage(ChatColor.RED + tg.prefix + p.getDisplayName() + " is already editing the description of this POI");
				return;
			}
			pendingDescriptions.put(p, tg.getPoiManager().getPoi(name));
			p.sendMessage(ChatColor.AQUA + tg.prefix + "Type /tg desc [POI Description] to add the description");
		}
	}
	
	/**
	 * Adds a description to the specified POI
	 * 
	 * @param p The player attempting to add the description
	 * @param name The name of the POI
	 * @param desc The description to add
	 */
	public void addDescription(Player p, String name, String desc) {
		// The POI is looked up again by the name stored when the edit began. If it is no longer
		// found under that name, the pending edit is dropped so the player does not keep a stale
		// one.
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
			pendingDescriptions.remove(p);
		}
		else {
			if(pendingDescriptions.containsKey(p)) {
				pendingDescriptions.get(p).setDescription(desc);
				p.sendMessage(ChatColor.GREEN + "Updated Description for Poi: " + pendingDescriptions.get(p).getName());
				pendingDescriptions.remove(p);
			}
		}
	}
	
	/**
	 * Allows the user to enter a new POI name.
	 * 
	 * @param p Player attempting rename
	 * @param name Old POI name
	 */
	public void renamePoi(Player p, String name) {
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
		} else {
			// Starting a rename cancels any pending description edit, and a second rename request
			// replaces the first.
			if(pendingDescriptions.containsKey(p)) {
				pendingDescriptions.remove(p);
			}
			
			if(pendingRenames.containsKey(p)) {
				pendingRenames.remove(p);
			}
			
			pendingRenames.put(p, tg.getPoiManager().getPoi(name));
			p.sendMessage(ChatColor.AQUA + "Type /tg rename [New Name] to rename the POI");
		}
	}
	
	/** 
	 * Renames a TourGuide POI.
	 * 
	 * @param p The player attempting to rename
	 * @param poiname Old POI Name (unused)
	 * @param name New POI name
	 */
	public void renamePoi(Player p, String poiname, String name) {
		// With no pending rename this does nothing and sends no message. The poiname argument is
		// never read, and callers pass null.
		if(pendingRenames.containsKey(p)) {
			tg.getPoiManager().renamePoi(pendingRenames.get(p).getName(), name);
			p.sendMessage(ChatColor.GREEN + tg.prefix + "POI Renamed");
			pendingRenames.remove(p);
		}
	}
	
	/* ===IN USE COMMANDS=== */
	
	/**
	 * Teleports user to the specified POI. Stores their previous location
	 * for /tg back command
	 * 
	 * @param p Player to teleport
	 * @param name Name of POI to teleport to
	 */
	public void viewPoi(Player p, String name) {
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
		}
		else {
			// The location is saved before the teleport so /tg back returns to where the player
			// stood. Each view overwrites it, so back only returns to the spot before the latest
			// view.
			pLocations.put(p, p.getLocation());
			tg.getPoiManager().getPoi(name).teleportGuideTo(p, tg.prefix);
			p.sendMessage(ChatColor.LIGHT_PURPLE + tg.prefix + "Your previous location has been saved. Type /tg back to teleport back");
		}
	}
	
	/**
	 * View the all POI debug information for a POI
	 * 
	 * @param p The player to send the debug information to
	 * @param name The name of the POI
	 */
	public void debugPoi(Player p, String name) {
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
		}
		else {
			p.sendMessage(ChatColor.AQUA + "Debugging " + tg.getPoiManager().getPoi(name).getName());
			// Debug entries are listed only for inactive POIs. The block type is read from the
			// world now, so it shows what currently stands at each recorded position.
			if(tg.getPoiManager().getPoi(name).isActive() == false) {
				for(TourGuidePoiDebug tgpd : tg.getPoiManager().getPoi(name).getDebugInfo()) {
					p.sendMessage(ChatColor.AQUA + "" + tgpd.getLevel() + ", " + 
									ChatColor.AQUA + "Pos: " + ChatColor.GREEN + tgpd.getLocation().getBlockX() + 
									ChatColor.AQUA + ", " + ChatColor.GREEN + tgpd.getLocation().getBlockY() + 
									ChatColor.AQUA + ", " + ChatColor.GREEN + tgpd.getLocation().getBlockZ() + 
									ChatColor.AQUA + " Error: " + ChatColor.GREEN + tgpd.getLocation().getBlock().getType().toString()
					);
				}
			}
			else {
				p.sendMessage(ChatColor.GREEN + "POI is active. Nothing to debug");
			}
			
		}
	}
	
	/**
	 * Disable POI
	 * 
	 * @param p Player to alert
	 * @param name Name of POI
	 */
	public void disablePoi(Player p, String name) {
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
		}
		else {
			tg.getPoiManager().setState(name, false);
			p.sendMessage(ChatColor.RED + tg.prefix + "POI Disabled");
		}	
	}
	
	/**
	 * Enable POI
	 * 
	 * @param p Player to alert
	 * @param name Name of POI
	 */
	public void enablePoi(Player p, String name) {
		if(tg.getPoiManager().getPoi(name) == null) {
			showError(p, "POI Does Not Exist");
		}
		else {
			tg.getPoiManager().setState(name, true);
			p.sendMessage(ChatColor.GREEN + tg.prefix + "POI Enabled");
		}	
	}
	
	/* === GROUP === */
	
	/**
	 * Sends guide to desired group
	 * 
	 * @param p Player attempting to guide
	 * @param group Group position
	 */
	public void leadTour(Player p, String group) {
		if(tg.canTour() == false){
			showError(p, "Tours are currently unavailable");
			return;
		}
		
		if(isInteger(group) == false) {
			showError(p, "Invalid Group ID Given");
			return;
		}
		
		// Ensures the specified player is not currently a guide or in a tour group
		for(TourGuideGroup tgg : tg.getGroupManager().getAllGroups()) {
			if(tgg.getGuide() == p) {
				showError(p, "You're already leading a group. The group is at position " + tg.getGroupManager().getGroupIndex(tgg));
				return;
			}
			else if(tgg.hasPlayer(p)) { 
				showError(p, "You're currently part of a group. You cannot lead one tour whilst participating in another");
				return;
			}
		}
		
		// The id passed the integer check above, but getGroup gives null when no group has that
		// position.
		TourGuideGroup tgg = tg.getGroupManager().getGroup(Integer.parseInt(group));
		if(tgg == null) {
			showError(p, "Invalid Group ID");
		}
		else {
			tgg.addGuide(p);
			p.sendMessage(ChatColor.GREEN + "You're now leading the group at position " + tg.getGroupManager().getGroupIndex(tgg));
		}
	}
	
	/**
	 * Allows guide to leave a group. Does not work mid-tour
	 * 
	 * @param p Player attempting leave
	 */
	public void leaveLeader(Player p) {
		// Guides of a running tour may not step down. Otherwise the group whose guide is this
		// player is found and cleared.
		if(tg.getGroupManager().checkGuide(p) == 2) {
			showError(p, "You cannot leave in the middle of a tour");
			return;
		}
		
		for(TourGuideGroup tgg : tg.getGroupManager().getAllGroups()) {
			if(tgg.getGuide() == p) {
				tgg.removeGuide();
				p.sendMessage(ChatColor.GREEN + "You're no longer a guide");
				return;
			}
		}
		showError(p, "You are not currently guiding a tour");
	}
	
	/**
	 * Skips to next POI
	 * 
	 * @param p Player to check for permission
	 */
	public void nextPoi(Player p) {
		if(tg.getGroupManager().checkGuide(p) == 0) {
			showError(p, "You're not currently leading a tour");
			return;
		}
		
		else if(tg.getGroupManager().checkGuide(p) == 1) {
			showError(p, "Your tour has not started yet");
			return;
		}
		
		// Find the particular tour and ensures it's not null
		TourGuideTourManager tgtm = tg.getTourByGuide(p);
		if(tgtm == null) {
			showError(p, "Couldn't find the tour you're meant to be leading");
		}
		else {
			tgtm.nextPoi();
		}
		
	}
	
	/** 
	 * Ends the tour with the given ID
	 * 
	 * @param p Player attempting to end tour
	 * @param tourId Tour ID
	 */
	public void endTour(Player p, String tourId) {
		if(isInteger(tourId) == false) {
			showError(p, "Invalid Tour ID");
			return;
		}
		
		TourGuideTourManager tgtm = tg.getTourByIndex(Integer.parseInt(tourId));
		if(tgtm == null) {
			showError(p, "Couldn't find tour");
		}
		else if(tgtm.getGroup().hasGuide() == true && tgtm.getGroup().getGuide() != p) {
			showError(p, "You're not the guide of this tour");
		}
		else {
			tgtm.endTour(ChatColor.RED + "Tour cancelled by " + p.getName(), true);
		}
	}
	
	/**
	 * Lists all groups and displays how many players are in each group
	 * 
	 * @param p Player to display group information to
	 */
	public void listGroups(Player p) {
		p.sendMessage(ChatColor.GREEN + "=== All Groups ===");
		if(tg.getGroupManager().getAllGroups().size() == 0) {
			p.sendMessage(ChatColor.GOLD + "No Groups Found");
		}
		
		for(TourGuideGroup tgg : tg.getGroupManager().getAllGroups()) {
			p.sendMessage(ChatColor.GREEN + "" + tg.getGroupManager().getGroupIndex(tgg) +
						  ChatColor.GOLD + ", " + "Players: " + ChatColor.GREEN + tgg.getTotalPlayers() + ChatColor.GOLD + ", " +
						  "Guide: " + ((tgg.hasGuide()) ? ChatColor.GREEN + tgg.getGuide().getDisplayName() : ChatColor.RED + "No Guide") + ChatColor.GOLD);
		}
	}
	
	/**
	 * Lists all the in-game tours
	 * 
	 * @param p Player to display tour information to
	 */
	public void listTours(Player p) {
		p.sendMessage(ChatColor.GREEN + "=== All Tours ===");
		
		ArrayList<TourGuideTourManager> allTours = tg.getAllTours();
		
		if(allTours.size() == 0) {
			p.sendMessage(ChatColor.GOLD + "No Tours Found");
		}
		
		// The index printed here is the one /tg tour end takes through getTourByIndex. Tours
		// without a player guide are shown with the configured NPC name.
		for(int i = 0; i < allTours.size(); i++) {
			TourGuideTourManager tgtm = allTours.get(i);
			p.sendMessage(ChatColor.GOLD + "" + i + ChatColor.GREEN + ", " + 
						  "Guide: " + ChatColor.GOLD + ((tgtm.getGroup().hasGuide()) ? (tgtm.getGroup().getGuide().getDisplayName()) : "[NPC] " + TourGuideConfiguration.NPCNAME ) + ChatColor.GREEN + ", " +
						  "Players: " + ChatColor.GOLD + tgtm.getGroup().getTotalPlayers() + ChatColor.GREEN + ", " +
						  "POI: " + ChatColor.GOLD + tgtm.getCurrentPoi().getName() );
		}
	}
	
	/**
	 * Allows the player to add a vote to their current tour
	 * 
	 * @param p Player
	 */
	public void addVote(Player p) {
		TourGuideTourManager tgtm = tg.getTourByPlayer(p);
		if(tgtm == null) {
			showError(p, "You're not on a tour");
		}
		else {
			tgtm.addVote(p);
		}
	}
	
	/*====MISC/OTHER METHODS====*/
	
	public void teleportBack(Player p) {
		if(pLocations.containsKey(p) == false) {
			showError(p, "You haven't visited a POI");
		}
		else {
			p.teleport(pLocations.get(p));
			p.sendMessage(ChatColor.AQUA + "You have been teleported back");
			// The entry is removed after use, so a second /tg back reports that no POI was
			// visited.
			pLocations.remove(p);
		}
	}
	
	/**
	 * Accepts anything Integer.parseInt accepts, such as "7", "-3" or "+3". It rejects "3.0", "",
	 * and values outside the int range like "3000000000".
	 */
	private boolean isInteger(String s) {
	    try { 
	        Integer.parseInt(s); 
	    } catch(NumberFormatException e) { 
	        return false; 
	    }

	    return true;
	}
	
	/* Methods for aiding with command execution */
	private boolean commandHelper(Player p, String section) {
		if(section.equalsIgnoreCase("poi")) {
			if(p.hasPermission("tourguide.admin.poi") == false) {
				return permError(p);
			}
			p.sendMessage(ChatColor.GREEN + "=== TourGuide Help (POI) ===");
			if(p.hasPermission("tourguide.admin.poi.add")) { p.sendMessage(ChatColor.AQUA + "/tg poi add <name> - Add a POI"); }
			if(p.hasPermission("tourguide.admin.poi.remove")) { p.sendMessage(ChatColor.AQUA + "/tg poi remove <name> - Remove a POI"); }
			if(p.hasPermission("tourguide.admin.poi.list")) { p.sendMessage(ChatColor.AQUA + "/tg poi list - List all POIs"); }
			if(p.hasPermission("tourguide.admin.poi.view")) {  
				p.sendMessage(ChatColor.AQUA + "/tg poi view <name> - Teleport to POI");
				p.sendMessage(ChatColor.AQUA + "/tg back - Teleport back to location");
			}
			if(p.hasPermission("tourguide.admin.poi.debug")) { p.sendMessage(ChatColor.AQUA + "/tg poi debug <name> - List all POI errors"); }
			if(p.hasPermission("tourguide.admin.poi.state")) { 
				p.sendMessage(ChatColor.AQUA + "/tg poi enable <name> - Enable POI");
				p.sendMessage(ChatColor.AQUA + "/tg poi disable <name> - Disable POI");
			}
		}
		else if(section.equalsIgnoreCase("group")) {
			if(p.hasPermission("tourguide.admin.group") == false) {
				return permError(p);
			}
			p.sendMessage(ChatColor.GREEN + "=== TourGuide Help (Group) ===");
			if(p.hasPermission("tourguide.admin.group.list")) { p.sendMessage(ChatColor.AQUA + "/tg group list - List all Groups"); }
		}
		else if(section.equalsIgnoreCase("tour")) {
			if(p.hasPermission("tourguide.admin.tour") == false) {
				return permError(p);
			}
			p.sendMessage(ChatColor.GREEN + "=== TourGuide Help (Tour) ===");
			if(p.hasPermission("tourguide.admin.tour.list")) { p.sendMessage(ChatColor.AQUA + "/tg tour list - List all Tours"); }
			if(p.hasPermission("tourguide.admin.tour.end")) { p.sendMessage(ChatColor.AQUA + "/tg tour end <tour id> - End a Tour"); }
		}
		else if(section.equalsIgnoreCase("guide")) {
			if(p.hasPermission("tourguide.admin.guide") == false) {
				return permError(p);
			}
			p.sendMessage(ChatColor.GREEN + "=== TourGuide Help (Guide) ===");
			p.sendMessage(ChatColor.AQUA + "/tg guide <group id> - Guide a group");
			p.sendMessage(ChatColor.AQUA + "/tg leave - Leave as guide");
			p.sendMessage(ChatColor.AQUA + "/tg next - Next POI");
		}
		else {
			p.sendMessage(ChatColor.GREEN + "=== TourGuide Help (General) ===");
			if(p.hasPermission("tg.admin")) {p.sendMessage(ChatColor.AQUA + "/tg - All Admin Commands"); }
			if(p.hasPermission("tourguide.tour")) {
				p.sendMessage(ChatColor.AQUA + "/jointour - Join a group");
				p.sendMessage(ChatColor.AQUA + "/leavetour - Leave a tour");
			}
		}
		return true;
	}
	
	/**
	 * args must have an element at index num, or this throws. For example, args
	 * {"poi","add","Old","Mill"} with num 2 gives "Old Mill". The words are joined with single
	 * spaces, so runs of spaces in the typed command are not kept.
	 */
	private String concatName(String args[], int num) {
		String n = args[num]; //First name appended without " "
		for(int i = num + 1; i < args.length; i++) {
			n += " " + args[i];
		}
		return n;
	}
	
	private boolean commandHelper(Player p) {
		return commandHelper(p, "");
	}
	
	private boolean permError(Player p) {
		return showError(p, "You do not have permission to do that");
	}
	
	/**
	 * Returns true so callers can end onCommand with "return showError(...)".
	 */
	private boolean showError(Player p, String m) {
		p.sendMessage(ChatColor.RED + tg.prefix + m);
		return true;
	}
}
