package games.m9a.ytsgames

/**
 * One catalog entry: image is the address of its picture (the JSON "url"), play the page the game runs in,
 * orientation "H" for landscape.
 */
class Game(val id: Int, val image: String, val play: String, val orientation: String, val name: String)
