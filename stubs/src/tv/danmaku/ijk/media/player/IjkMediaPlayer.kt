// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): the decoder type; the app only declares a field of it.
package tv.danmaku.ijk.media.player

class IjkMediaPlayer
