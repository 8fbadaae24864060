package com.calrero.iptv.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing one renderer's tracks; the choice becomes an override on the track selector,
 * "Default" clears it.
 */
final class TrackSelectionHelper {

    private final MappingTrackSelector selector;
    private final TrackSelection.Factory trackSelectionFactory;

    TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory trackSelectionFactory) {
        this.selector = selector;
        this.trackSelectionFactory = trackSelectionFactory;
    }

    void showSelectionDialog(Activity activity, CharSequence title, MappedTrackInfo trackInfo,
            final int rendererIndex) {
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        final List<int[]> tracks = new ArrayList<>();
        List<String> names = new ArrayList<>();
        names.add("Default");
        SelectionOverride override = selector.getSelectionOverride(rendererIndex, trackGroups);
        int checked = 0;
        for (int group = 0; group < trackGroups.length; group++) {
            TrackGroup trackGroup = trackGroups.get(group);
            for (int track = 0; track < trackGroup.length; track++) {
                if (override != null && override.groupIndex == group && override.tracks[0] == track) {
                    checked = names.size();
                }
                tracks.add(new int[] {group, track});
                names.add(buildTrackName(trackGroup.getFormat(track)));
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(names.toArray(new String[0]), checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    selector.clearSelectionOverrides(rendererIndex);
                                } else {
                                    int[] choice = tracks.get(which - 1);
                                    selector.setSelectionOverride(rendererIndex, trackGroups,
                                            new SelectionOverride(trackSelectionFactory, choice[0], choice[1]));
                                }
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    private static String buildTrackName(Format format) {
        List<String> parts = new ArrayList<>();
        if (format.width > 0) {
            parts.add(format.width + "x" + format.height);
        }
        if (format.bitrate > 0) {
            parts.add(format.bitrate / 1000 + " kbit/s");
        }
        if (format.language != null) {
            parts.add(format.language);
        }
        return parts.isEmpty() ? String.valueOf(format.id) : android.text.TextUtils.join(", ", parts);
    }
}
